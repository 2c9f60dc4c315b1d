package com.ixteria.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;

/**
 * A photo in a note. getSource() is the uri text, which NoteEditActivity stores in PhotoItem.path
 * and parses back to rebuild the span. An unreadable image shows as a gray square.
 */
public class NoteImageSpan extends ImageSpan {

    public NoteImageSpan(Context context, Uri uri) {
        super(loadDrawable(context, uri), uri.toString());
    }

    /**
     * Shows the image at most half the screen wide, decoded at a reduced size when it is larger.
     */
    private static Drawable loadDrawable(Context context, Uri uri) {
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) > maxWidth) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = decode(context, uri, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Drawable drawable;
        if (bitmap != null && bitmap.getWidth() > 0) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            int width = Math.min(bitmap.getWidth(), maxWidth);
            drawable.setBounds(0, 0, width, bitmap.getHeight() * width / bitmap.getWidth());
        } else {
            drawable = new ColorDrawable(Color.LTGRAY);
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
