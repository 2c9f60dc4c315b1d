/*
 * Lets the user build an ARGB colour with four sliders, an optional hex field and a preview
 * swatch. OK passes the last shown colour to the listener, and cancel sends nothing. onCreate
 * reads mAlphaVisible and mHexEnabled only once, so their setters must run before the dialog is
 * first shown. Slider moves and hex edits both go through showColor, which raises mUpdating so
 * that the controls it changes do not call back into it.
 */
package com.ixteria.widget.colorpick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.ixteria.owlinput.R;

/**
 * Picks a colour with a slider per channel (alpha only when visible), a hex field (only when
 * enabled) and a preview. OK hands the colour to the listener.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener, TextWatcher {
	/**
	 * The colour on show. It starts as the initial colour and each showColor call replaces it, so
	 * OK reports whatever the controls last displayed.
	 */
	private int mColor;
	private boolean mAlphaVisible;
	private boolean mHexEnabled;
	private OnColorChangedListener mListener;
	/**
	 * Ordered alpha, red, green, blue, matching the argument order of Color.argb; showColor and
	 * onProgressChanged index it by that order.
	 */
	private SeekBar[] mBars;
	private EditText mHexText;
	private View mPreview;
	// True while sliders and hex field are being set from each other.
	private boolean mUpdating;

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	public ColorPickerDialog(Context context, int initialColor) {
		super(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		mColor = initialColor;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public void setAlphaSliderVisible(boolean visible) {
		mAlphaVisible = visible;
	}

	public void setHexValueEnabled(boolean enabled) {
		mHexEnabled = enabled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View layout = getLayoutInflater().inflate(R.layout.dialog_color_picker, null);
		setTitle(R.string.paint_colour_title);
		setView(layout);
		setButton(BUTTON_POSITIVE, getContext().getString(R.string.tx_ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null) {
					mListener.onColorChanged(mColor);
				}
			}
		});
		// With a null listener the cancel button only dismisses the dialog.
		setButton(BUTTON_NEGATIVE, getContext().getString(R.string.tx_cancel), (OnClickListener) null);

		// Only the row is hidden. The alpha slider still holds the initial alpha, so that alpha
		// stays in every colour rebuilt from the sliders.
		layout.findViewById(R.id.ll_alpha).setVisibility(mAlphaVisible ? View.VISIBLE : View.GONE);
		mPreview = layout.findViewById(R.id.v_preview);
		mHexText = (EditText) layout.findViewById(R.id.et_hex);
		mHexText.setVisibility(mHexEnabled ? View.VISIBLE : View.GONE);
		mHexText.addTextChangedListener(this);
		mBars = new SeekBar[] {(SeekBar) layout.findViewById(R.id.sb_alpha),
				(SeekBar) layout.findViewById(R.id.sb_red),
				(SeekBar) layout.findViewById(R.id.sb_green),
				(SeekBar) layout.findViewById(R.id.sb_blue)};
		for (SeekBar bar : mBars) {
			bar.setOnSeekBarChangeListener(this);
		}
		// Sets every control to the initial colour, including the hex text even when its field is
		// hidden.
		showColor(mColor, true);
		super.onCreate(savedInstanceState);
	}

	// Sets sliders, preview and (when asked) the hex field to the colour.
	private void showColor(int color, boolean updateHex) {
		// Each setProgress below fires onProgressChanged, and setText fires afterTextChanged. With
		// mUpdating true both return at once, so a half-updated set of sliders is never read back
		// as a colour.
		mUpdating = true;
		mBars[0].setProgress(Color.alpha(color));
		mBars[1].setProgress(Color.red(color));
		mBars[2].setProgress(Color.green(color));
		mBars[3].setProgress(Color.blue(color));
		if (updateHex) {
			// %08X prints all eight digits, alpha first, so opaque red 0xFFFF0000 gives #FFFF0000.
			mHexText.setText(String.format("#%08X", color));
		}
		mUpdating = false;
		mColor = color;
		mPreview.setBackgroundColor(color);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!mUpdating) {
			// Rebuilds the colour from all four sliders: dragging red to 128 on opaque black gives
			// 0xFF800000. The hex field is rewritten to match.
			showColor(Color.argb(mBars[0].getProgress(), mBars[1].getProgress(),
					mBars[2].getProgress(), mBars[3].getProgress()), true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String hex = s.toString().trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		// Only 6 digits (RRGGBB, which parseColor takes as opaque) or 8 digits (AARRGGBB) are
		// tried, so partial typing such as "FF00" is ignored.
		if (mUpdating || (hex.length() != 6 && hex.length() != 8)) {
			return;
		}
		try {
			// updateHex is false so the text the user is typing is not rewritten under them.
			showColor(Color.parseColor("#" + hex), false);
		} catch (IllegalArgumentException e) {
			// Not a hex colour yet; the sliders stay as they are.
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
