/*
 * Collects a title and a date for a new day-count entry and stores it through DayLeftManager.
 * initDialog must run first: it builds and shows the form, creates the calendar, date and format
 * fields, and wires the date label to this class's onClick. That handler opens a DatePickerDialog
 * seeded from the current choice. Confirming saves a LeftItem and then notifies the optional
 * IEvent listener.
 */
package com.ixteria.widget.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteria.bean.IEvent;
import com.ixteria.bean.LeftItem;
import com.ixteria.manager.DayLeftManager;
import com.ixteria.owlinput.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LeftDaySettingDialog extends AlertDialog implements View.OnClickListener {
	private TextView mTimeText;// 显示日期
	private EditText mTitleText;
	private Calendar calendar;
	private Date mDate;
    private SimpleDateFormat mTimeFormat;// 时间格式字符串
    private IEvent mEvent;
	public LeftDaySettingDialog(Context context) {
		super(context);
	}

	public LeftDaySettingDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setEventListener(IEvent event) {
		mEvent = event;
	}
	
	public void initDialog(final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				android.R.style.Theme_Material_Light_Dialog_Alert);
		builder.setTitle(R.string.leftday_title);
		// 设置布局
		final View editLayout = getLayoutInflater().inflate(
				R.layout.dialog_leftday_edit, null);
		builder.setView(editLayout);

		mTimeText = (TextView)editLayout.findViewById(R.id.tv_date);
		mTitleText= (EditText)editLayout.findViewById(R.id.et_event);
		mTitleText.requestFocus();
		calendar = Calendar.getInstance();

		mTimeText.setOnClickListener(this);
		// Defaults to the current moment, so until a date is picked the stored millis include the
		// time of day; a picked date parses to local midnight.
		mDate = new Date();
		mTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        mTimeText.setText(mTimeFormat.format(mDate));
		// 设置按钮
		builder.setPositiveButton(R.string.tx_ok, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen date is stored as its epoch milliseconds in string form.
						LeftItem item = new LeftItem(mTitleText.getText().toString(),
								0, mDate.getTime() + "");
						DayLeftManager.getInstance().insert(getContext(), item);
						if (mEvent != null) {
							mEvent.onEvent(null);
						}
						dismiss();
					}
				});
		builder.setNegativeButton(R.string.tx_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LeftDaySettingDialog.this.dismiss();
					}
				});
		// 生成Dialog并显示
		builder.create().show();

	}

	// 选择日期
	private void pickDate() {
		// Seeds the picker from the last chosen date rather than from today.
		calendar.setTimeInMillis(mDate.getTime());
		final DatePickerDialog datePickerDialog = new DatePickerDialog(
				getContext(), new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1. The text has no zero padding,
						// and SimpleDateFormat still parses one-digit months and days with the
						// yyyy-MM-dd pattern because dashes separate the fields.
						String time = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						try
		        		{
		        			// If parsing fails, mDate keeps its earlier value while the label
		        			// still shows the new text.
		        			mDate = mTimeFormat.parse(time);
		        		}
		        		catch(ParseException e)
		        		{
		        			e.printStackTrace();
		        		}
		        		mTimeText.setText(time);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();// 显示控件
	}


	/**
	 * Only the date label is routed here; clicks on other ids do nothing.
	 */
	public void onClick(View v) {
		// 设置时间
		switch (v.getId()) {
		case R.id.tv_date:
			pickDate();
			break;
		}

	}

}
