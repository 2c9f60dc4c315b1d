/*
 * Robolectric tests for the drawing screen, run in native graphics mode so real pixels can be read
 * back. Helpers draw strokes by sending touch events to the my_paint view and render that view
 * into a bitmap to sample colours. Other helpers confirm the pen and colour dialogs, save through
 * the menu, and count the files in the my_draw folder under external storage. open() marks storage
 * as mounted before the activity is built. One test later unmounts it to reach the no-sdcard
 * error.
 */
package com.ixteria.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintActivityTest {
    /**
     * File.list returns null while the folder does not exist yet.
     */
    private static String[] savedFiles() {
        return new File(Environment.getExternalStorageDirectory(), "didi_data/my_draw").list();
    }

    private PaintActivity open() {
        // Saving depends on the storage state, so it is set before the activity is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(PaintActivity.class).setup().get();
    }

    // A horizontal stroke across the canvas at height y.
    private static void stroke(PaintActivity activity, float y) {
        View canvas = activity.findViewById(R.id.my_paint);
        long t = SystemClock.uptimeMillis();
        // The stroke goes down at x=40, moves through 160 and lifts at 280, with events 10 ms
        // apart. Point (160, y) therefore lies on the line.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 160, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 280, y, 0));
    }

    private static int pixel(PaintActivity activity, int x, int y) {
        View canvas = activity.findViewById(R.id.my_paint);
        // Each call renders the view's current drawing, background included, into a new bitmap the
        // size of the view. The view must already be laid out, because a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    // The dialog's buttons hand their clicks on through the main looper.
    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types a hex colour into the latest dialog and confirms it. The pen colour picker and the
     * background dialog both use this.
     */
    private static void setHexAndOk(String hex) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_hex)).setText(hex);
        ok(dialog);
    }

    /**
     * Saves, then counts the files. The count includes every save made earlier in the same test.
     */
    private static int savedCount(PaintActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.m_save);
        return savedFiles().length;
    }

    @Test
    public void savedDrawingIsListedInGallery() {
        PaintActivity activity = open();
        stroke(activity, 100);
        shadowOf(activity).clickMenuItem(R.id.m_save);
        assertEquals(activity.getString(R.string.tips_ok_save), ShadowToast.getTextOfLatestToast());
        String[] saved = savedFiles();
        assertEquals(1, saved.length);

        // The file menu starts the gallery, which is then built from that intent.
        shadowOf(activity).clickMenuItem(R.id.m_file);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), intent.getComponent().getClassName());
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.grid);
        // The gallery shows one cell, and its name is the saved file's name.
        assertEquals(1, grid.getChildCount());
        assertEquals(saved[0], ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // the thumbnail holds the drawing: the stroke in the pen colour on white
        Bitmap thumb = ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        // The integer ratio between canvas width and thumbnail width maps canvas points to
        // thumbnail points. For example, a 320-wide canvas and an 80-wide thumbnail give 4, so
        // (160, 100) becomes (40, 25). A ratio that is not whole is truncated.
        int scale = activity.findViewById(R.id.my_paint).getWidth() / thumb.getWidth();
        assertEquals(ThemeManager.getInstance().getThemeColor(activity), thumb.getPixel(160 / scale, 100 / scale));
        assertEquals(Color.WHITE, thumb.getPixel(160 / scale, 20 / scale));
        assertEquals(View.GONE, gallery.findViewById(R.id.layout_tips).getVisibility());

        // With storage unmounted, a save shows the no-sdcard toast instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(activity).clickMenuItem(R.id.m_save);
        assertEquals(activity.getString(R.string.tips_err_no_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undoAndRedo() {
        PaintActivity activity = open();
        // A fresh pen draws in the theme colour.
        int pen = ThemeManager.getInstance().getThemeColor(activity);
        stroke(activity, 100);
        assertEquals(pen, pixel(activity, 160, 100));
        // m_undo removes the last stroke and leaves white, and m_todo puts it back.
        activity.findViewById(R.id.m_undo).performClick();
        assertEquals(Color.WHITE, pixel(activity, 160, 100));
        activity.findViewById(R.id.m_todo).performClick();
        assertEquals(pen, pixel(activity, 160, 100));
    }

    @Test
    public void penWidthAndColourReachNextStrokeOnly() {
        PaintActivity activity = open();
        int pen = ThemeManager.getInstance().getThemeColor(activity);
        stroke(activity, 100);

        activity.findViewById(R.id.m_pen).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_width)).setProgress(40);
        ok(dialog);
        activity.findViewById(R.id.m_colorpicker).performClick();
        setHexAndOk("#FF00AA00");
        stroke(activity, 250);

        // The wider pen colours a point 15 pixels below the line at 250. The point 15 below the
        // first stroke stays white, so the earlier stroke kept both its colour and its width.
        assertEquals(0xFF00AA00, pixel(activity, 160, 265));
        assertEquals(pen, pixel(activity, 160, 100));
        assertEquals(Color.WHITE, pixel(activity, 160, 115));
    }

    @Test
    public void backgroundColourAndNewCanvas() throws Exception {
        PaintActivity activity = open();
        stroke(activity, 100);
        activity.findViewById(R.id.m_background).performClick();
        // The second entry of the background list opens the hex colour dialog that setHexAndOk
        // fills in.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        setHexAndOk("#FFFFCC00");
        // The corner away from the stroke shows the new background, while the stroke is still
        // drawn over it.
        assertEquals(0xFFFFCC00, pixel(activity, 10, 10));
        assertNotEquals(0xFFFFCC00, pixel(activity, 160, 100));
        assertEquals(1, savedCount(activity));
        File png = new File(Environment.getExternalStorageDirectory(), "didi_data/my_draw/" + savedFiles()[0]);
        FileInputStream in = new FileInputStream(png);
        // The saved PNG carries the background colour as well as the strokes.
        assertEquals(0xFFFFCC00, BitmapFactory.decodeStream(in).getPixel(10, 10));
        in.close();

        // m_add starts a blank white canvas without the old stroke. Saving again adds a second
        // file.
        shadowOf(activity).clickMenuItem(R.id.m_add);
        assertEquals(Color.WHITE, pixel(activity, 10, 10));
        assertEquals(Color.WHITE, pixel(activity, 160, 100));
        assertEquals(2, savedCount(activity));
    }
}
