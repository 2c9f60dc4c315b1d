/*
 * Maps a stored theme index to colours, a style and a label, and builds tiled background
 * drawables. setThemeId saves the index through Utils under "theme_resid". Each getter re-reads
 * that index and picks from parallel arrays, so one index gives the same theme across
 * getThemeColor, getThemeDarkColor, getThemeResId, getAllColors and getThemeDescString.
 */
package com.ixteria.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixteria.owlinput.R;
import com.ixteria.utils.Utils;

/**
 * 主题相关
 */
public class ThemeManager {

    private static ThemeManager instance;

    private String THEME_COLOR = "theme_color";

    private String THEME_RESID = "theme_resid";

    private String themeColor;
    private int themeId = 0;

    /**
     * The four arrays are indexed by theme id and must keep the same length and order, so a new
     * theme needs an entry in each.
     */
    private final int[] primaryColors = {R.color.colorPrimary,
            R.color.themePink,
            R.color.themeGray,
            R.color.themePurple,
            R.color.themeGreen,
            R.color.themeYellow,
            R.color.themeOrange
    };

    private final int[] primaryDarkColors = {R.color.colorPrimaryDark,
            R.color.themePinkDark,
            R.color.themeGrayDark,
            R.color.themePurpleDark,
            R.color.themeGreenDark,
            R.color.themeYellowDark,
            R.color.themeOrangeDark
    };

    private final int[] themes = {R.style.AppTheme,
            R.style.AppTheme_Pink,
            R.style.AppTheme_Gray,
            R.style.AppTheme_Purple,
            R.style.AppTheme_Green,
            R.style.AppTheme_Yellow,
            R.style.AppTheme_Orange
    };

    private final int[] themeDescs = {
            R.string.theme_blue,
            R.string.theme_pink,
            R.string.theme_gray,
            R.string.theme_purple,
            R.string.theme_green,
            R.string.theme_yellow,
            R.string.theme_orange,
    };

    private ThemeManager() {
    }

    public synchronized static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public void setThemeId(Context context, int themeId) {
        this.themeId = themeId;
        Utils.setInt(context, THEME_RESID, this.themeId);
    }

    public int getThemeColor(Context context) {
        // Re-reads the stored index on every call, overwriting themeId, so a value saved elsewhere
        // is picked up. An index outside the array, say 9 with seven themes, falls back to the
        // first, default colour.
        themeId = Utils.getInt(context, THEME_RESID, 0);
        int colorId = R.color.colorPrimary;
        if (themeId >= 0 && themeId < primaryColors.length) {
            colorId = primaryColors[themeId];
        }
        return context.getResources().getColor(colorId);
    }

    public int getThemeDarkColor(Context context) {
        themeId = Utils.getInt(context, THEME_RESID, 0);
        int colorId = R.color.colorPrimaryDark;
        if (themeId >= 0 && themeId < primaryDarkColors.length) {
            colorId = primaryDarkColors[themeId];
        }
        return context.getResources().getColor(colorId);
    }

    public int getThemeResId(Context context) {

        themeId = Utils.getInt(context, THEME_RESID, 0);
        int resId = R.style.AppTheme;
        // The range check uses primaryColors, which works because themes has the same length.
        if (themeId >= 0 && themeId < primaryColors.length) {
            resId = themes[themeId];
        }

        return resId;
    }

    /**
     * 返回所有的主题色
     */
    public int[] getAllColors(Context context) {
        // Returns resolved colour values, not resource ids, in theme-index order. Position i
        // matches getThemeDescString()[i] and setThemeId(context, i).
        int[] result = new int[primaryColors.length];
        for (int i = 0; i < primaryColors.length; i++) {
            result[i] = context.getResources().getColor(primaryColors[i]);
        }
        return result;
    }

    /**
     * 返回主题描述字符串
     */
    public String[] getThemeDescString(Context context) {
        String[] strs = new String[themeDescs.length];
        for (int i = 0; i < themeDescs.length; i++) {
            strs[i] = context.getResources().getString(themeDescs[i]);
        }
        return strs;
    }


    /**
     * 获取平铺背景Drawable
     */
    @SuppressWarnings("deprecation")
    public Drawable getTileDrawable(Context context, int resid) {
        // Decodes the resource into a bitmap and tiles it the same way as the Bitmap overload.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resid);
        return getTileDrawable(context, bm);
    }

    public Drawable getTileDrawable(Context context, Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(bitmap);

        // Repeats the bitmap in both directions instead of stretching it.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setDither(true);

        return drawable;
    }
}
