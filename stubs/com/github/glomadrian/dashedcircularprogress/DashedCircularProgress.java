package com.github.glomadrian.dashedcircularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the DashedCircularProgress library view, which no registry serves. Written from
 * its callers only: a dashed ring with the progress arc over it, for setValue on a 0..1000 scale,
 * in the colour given by setProgressColor or a default one.
 */
public class DashedCircularProgress extends View {

    private static final float MAX = 1000f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mValue = 0;

    public DashedCircularProgress(Context context) {
        this(context, null);
    }

    public DashedCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 6 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(width);
        mRingPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        mRingPaint.setPathEffect(new DashPathEffect(new float[] {width, width}, 0));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(width);
        mProgressPaint.setColor(Color.WHITE);
    }

    /** value on a 0..1000 scale */
    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        canvas.drawArc(mRect, -90, mValue * 360 / MAX, false, mProgressPaint);
    }
}
