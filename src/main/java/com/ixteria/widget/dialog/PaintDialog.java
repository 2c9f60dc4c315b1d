/*
 * Offers a slider for the pen width and reports a new Paint copied from the one given, carrying
 * the chosen width. The caller's Paint is left unchanged, and Cancel sends nothing. This object's
 * only role is to hold the listener.
 */
package com.ixteria.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteria.owlinput.R;

/**
 * Chooses the pen's width. As in LeftDaySettingDialog, initDialog shows a separate dialog made by
 * a Builder; the listener may be set after initDialog, since it is read when OK is pressed.
 */
public class PaintDialog extends AlertDialog {
	private OnPaintChangedListener mListener;

	public interface OnPaintChangedListener {
		void onPaintChanged(Paint paint);
	}

	public PaintDialog(Context context) {
		super(context);
	}

	public void setOnPaintChangedListener(OnPaintChangedListener listener) {
		mListener = listener;
	}

	public void initDialog(final Context context, final Paint paint) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				android.R.style.Theme_Material_Light_Dialog_Alert);
		builder.setTitle(R.string.paint_width_title);
		final View layout = getLayoutInflater().inflate(R.layout.dialog_paint, null);
		builder.setView(layout);

		final TextView widthText = (TextView) layout.findViewById(R.id.tv_width);
		final SeekBar seekBar = (SeekBar) layout.findViewById(R.id.sb_width);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Fires on every progress change, including the setProgress call below, so the
				// label follows the slider.
				widthText.setText(context.getString(R.string.paint_width_value, getWidth(bar)));
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		// The float width is truncated, so 4.7 becomes 4, and the slider clamps it to its range.
		// When progress does not change, no callback fires, so the label is also set directly.
		seekBar.setProgress((int) paint.getStrokeWidth());
		widthText.setText(context.getString(R.string.paint_width_value, getWidth(seekBar)));

		builder.setPositiveButton(R.string.tx_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The copy keeps the colour, style and other settings of the passed Paint, and
				// only its width is changed.
				Paint newPaint = new Paint(paint);
				newPaint.setStrokeWidth(getWidth(seekBar));
				if (mListener != null) {
					mListener.onPaintChanged(newPaint);
				}
			}
		});
		builder.setNegativeButton(R.string.tx_cancel, null);
		builder.create().show();
	}

	// The narrowest pen is 1 pixel wide.
	private static int getWidth(SeekBar bar) {
		// Progress 0 gives 1 and 5 gives 5. The label and the saved width both use this, so they
		// always agree.
		return Math.max(1, bar.getProgress());
	}
}
