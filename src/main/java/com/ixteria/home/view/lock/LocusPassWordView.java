package com.ixteria.home.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixteria.owlinput.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The points sit in the centred square of side min(width, height), split into
 * 3x3 cells: point i (0..8, row by row) is at the centre of cell (i % 3, i / 3). A finger within a
 * third of a cell of a point joins it, each point once. On release the joined indexes go to the
 * listener as one text of digits in order, e.g. "0125".
 */
public class LocusPassWordView extends View {

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    private static final int ERROR_COLOR = 0xFFE53935;
    private static final long ERROR_SHOW_MS = 500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mNormalColor;
    private final int mIdleColor;
    private final List<Integer> mSelected = new ArrayList<Integer>();
    private boolean mError = false;
    private boolean mTouching = false;
    private float mTouchX, mTouchY;
    private OnCompleteListener mListener;

    private final Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public LocusPassWordView(Context context) {
        this(context, null);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalColor = getResources().getColor(R.color.colorPrimary);
        mIdleColor = getResources().getColor(R.color.textSecond);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    /**
     * Shows the drawn pattern in the error colour until it is cleared.
     */
    public void markError() {
        mError = true;
        invalidate();
    }

    /**
     * Clears the pattern at once, or after a short delay when an error is shown so it can be seen.
     */
    public void clearPassword() {
        removeCallbacks(mClearRunnable);
        if (mError) {
            postDelayed(mClearRunnable, ERROR_SHOW_MS);
        } else {
            reset();
        }
    }

    private void reset() {
        removeCallbacks(mClearRunnable);
        mSelected.clear();
        mError = false;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float pointX(int i) {
        return (getWidth() - 3 * cellSize()) / 2 + cellSize() * (i % 3 + 0.5f);
    }

    private float pointY(int i) {
        return (getHeight() - 3 * cellSize()) / 2 + cellSize() * (i / 3 + 0.5f);
    }

    private void joinPointAt(float x, float y) {
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            if (!mSelected.contains(i) && Math.hypot(x - pointX(i), y - pointY(i)) <= radius) {
                mSelected.add(i);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts fresh, also over an error pattern still waiting to be cleared.
                reset();
                mTouching = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                mTouchX = event.getX();
                mTouchY = event.getY();
                joinPointAt(mTouchX, mTouchY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mTouching = false;
                invalidate();
                if (!mSelected.isEmpty() && mListener != null) {
                    StringBuilder password = new StringBuilder();
                    for (int i : mSelected) {
                        password.append(i);
                    }
                    mListener.onComplete(password.toString());
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        int color = mError ? ERROR_COLOR : mNormalColor;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 9; i++) {
            boolean joined = mSelected.contains(i);
            mPaint.setColor(joined ? color : mIdleColor);
            canvas.drawCircle(pointX(i), pointY(i), joined ? cell / 6 : cell / 10, mPaint);
        }
        mPaint.setColor(color);
        mPaint.setStrokeWidth(cell / 20);
        for (int k = 1; k < mSelected.size(); k++) {
            int a = mSelected.get(k - 1);
            int b = mSelected.get(k);
            canvas.drawLine(pointX(a), pointY(a), pointX(b), pointY(b), mPaint);
        }
        if (mTouching && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(pointX(last), pointY(last), mTouchX, mTouchY, mPaint);
        }
    }
}
