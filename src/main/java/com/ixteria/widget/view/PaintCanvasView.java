/*
 * Records finger strokes as paths drawn over a background colour and an optional scaled image,
 * supports undo and redo, and can write the same picture to a PNG. A stroke enters mStrokes when
 * the finger goes down. undo and redo move the newest stroke between mStrokes and mRedo, and any
 * new stroke empties mRedo. onDraw and saveImage share drawAll, so the file shows the same layers
 * as the screen: colour, then the image stretched to the size, then the strokes in order.
 */
package com.ixteria.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A canvas the finger draws on. Each stroke keeps a copy of the Paint that was set when it
 * started, so later setPaint calls don't change strokes already drawn.
 */
public class PaintCanvasView extends View {
    /**
     * Drawn oldest first, so later strokes paint over earlier ones.
     */
    private final List<Stroke> mStrokes = new ArrayList<Stroke>();
    /**
     * Undone strokes, with the most recently undone last, so redo brings them back in reverse
     * order of undoing.
     */
    private final List<Stroke> mRedo = new ArrayList<Stroke>();
    private Paint mPaint = new Paint();
    /**
     * The stroke being drawn, or null between touches. A MOVE or UP with no DOWN before it is
     * ignored because of this null.
     */
    private Stroke mStroke;
    private Bitmap mBackground;
    private int mBackgroundColor = Color.WHITE;

    private static class Stroke {
        final Path path = new Path();
        Paint paint;
    }

    public PaintCanvasView(Context context) {
        super(context);
    }

    public PaintCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke clears what could be redone.
                mStroke = new Stroke();
                mStroke.paint = new Paint(mPaint);
                mStroke.path.moveTo(x, y);
                // Added at once so the stroke shows while it is being drawn.
                mStrokes.add(mStroke);
                mRedo.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mStroke != null) {
                    // Joins points with straight segments. The UP point is added too, so a tap
                    // leaves a zero-length path.
                    mStroke.path.lineTo(x, y);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mStroke = null;
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void undo() {
        move(mStrokes, mRedo);
    }

    public void redo() {
        move(mRedo, mStrokes);
    }

    // Moves the last stroke of one list to the other.
    private void move(List<Stroke> from, List<Stroke> to) {
        if (from.isEmpty()) {
            return;
        }
        to.add(from.remove(from.size() - 1));
        // Drops the current stroke so later moves of a finger still down do not extend a stroke
        // that was just moved between the lists.
        mStroke = null;
        invalidate();
    }

    public void clearImage() {
        mStrokes.clear();
        mRedo.clear();
        mStroke = null;
        // Resets fully: strokes, redo history, image, and colour back to white.
        mBackground = null;
        mBackgroundColor = Color.WHITE;
        invalidate();
    }

    /**
     * Loads the image as the background; it is drawn scaled to the view. Large images are
     * sampled down to about the screen's size first.
     */
    public void setBitmap(Uri uri) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are decoded.
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        decode(uri, opts);
        int max = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        // With a longest screen side of 1920 and an 8000-pixel image: 4000 ≥ 1920 gives 2, 2000 ≥
        // 1920 gives 4, and 1000 stops the loop. Sample 4 decodes 2000 pixels, never less than the
        // screen side.
        while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= max) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = decode(uri, opts);
        // An image that cannot be decoded gives null, and the old background stays.
        if (bitmap != null) {
            mBackground = bitmap;
            invalidate();
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public void setBitmapColor(int color) {
        // A chosen colour removes any image. setBitmap, in turn, hides the colour, because the
        // image fills the whole area.
        mBackground = null;
        mBackgroundColor = color;
        invalidate();
    }

    /**
     * Writes background and strokes as a PNG the size of the view.
     */
    public void saveImage(String path) {
        // Before layout the view's size is 0, and createBitmap rejects a zero size, so the screen
        // size is used instead.
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawAll(new Canvas(bitmap), w, h);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAll(canvas, getWidth(), getHeight());
    }

    private void drawAll(Canvas canvas, int w, int h) {
        canvas.drawColor(mBackgroundColor);
        if (mBackground != null) {
            // A null source rectangle takes the whole bitmap, which is stretched to w by h without
            // keeping its aspect ratio.
            canvas.drawBitmap(mBackground, null, new Rect(0, 0, w, h), null);
        }
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }
}
