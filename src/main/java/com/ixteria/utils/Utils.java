package com.ixteria.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.ixteria.activity.FeedbackActivity;
import com.ixteria.bean.DataItem;
import com.ixteria.owlinput.LokeInputService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Preferences, navigation, time and number helpers shared by all screens.
 */
public class Utils {

    private static final String PREFS_NAME = "owl_config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Keeps a Serializable object as Base64 text of its serialized form.
     */
    public static void setObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            setString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing is stored under the key or it can't be read back.
     */
    public static Object getObject(Context context, String key) {
        String text = getString(context, key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Intent getNewIntent(Context context, Class clazz) {
        return new Intent(context, clazz);
    }

    public static void jumpToActivity(Context context, Class clazz) {
        context.startActivity(getNewIntent(context, clazz));
    }

    public static void jumpToFeedback(Context context) {
        jumpToActivity(context, FeedbackActivity.class);
    }

    public static String transTime(long ms) {
        return transTime(ms, "yyyy-MM-dd HH:mm");
    }

    public static String transTime(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /**
     * Local day number: the local midnight of the day, in whole days since the epoch.
     */
    public static long getDay(long ms) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(sdf.format(new Date(ms))).getTime() / (1000 * 24 * 60 * 60);
        } catch (Exception e) {
            return ms / (1000 * 24 * 60 * 60);
        }
    }

    /**
     * Rounded half up to two decimals: 1.005 gives 1.01.
     */
    public static double getDoubleDec(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The amount as plain text with at most two decimals: 1300.0 gives "1300", 12.5 gives "12.5".
     */
    public static String getLongString(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
                .toPlainString();
    }

    public static boolean contain(String text, String key) {
        return text != null && key != null && text.contains(key);
    }

    /**
     * Whether the app's own input method is among the enabled ones.
     */
    public static boolean isIMEEnable(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        ComponentName own = new ComponentName(context, LokeInputService.class);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (own.equals(info.getComponent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the app's own input method is the default one.
     */
    public static boolean isCurInputMethod(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return id != null && new ComponentName(context, LokeInputService.class).equals(ComponentName.unflattenFromString(id));
    }

    /**
     * Label, icon and package of an installed app, or null when it isn't installed.
     */
    public static DataItem getAppInfo(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            DataItem item = new DataItem();
            item.name = pm.getApplicationLabel(info).toString();
            item.icon = pm.getApplicationIcon(info);
            item.packageName = packageName;
            return item;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
