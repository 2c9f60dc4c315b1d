/*
 * Asks the user to confirm a deletion, and on the delete button fires the registered IEvent with a
 * null argument; the cancel button just closes the prompt.
 */
package com.ixteria.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixteria.bean.IEvent;
import com.ixteria.owlinput.R;

public class DeleteDialog extends AlertDialog {

	private Context mContext;
	private IEvent mDeleteEvent;
	
	public DeleteDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public void setDeleteEvent(IEvent e) {
		mDeleteEvent = e;
	}
	
	public void initAndShow() {
		// The listener reads mDeleteEvent at click time, so setDeleteEvent can be called any time
		// before the button is pressed.
		new AlertDialog.Builder(mContext)
		.setMessage(mContext.getString(R.string.tx_delete_msg))
		.setNeutralButton(R.string.tx_delete, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mDeleteEvent != null) {
					mDeleteEvent.onEvent(null);
				}
			}
		})
		.setPositiveButton(R.string.tx_cancel, null)
		.create().show();
	}
}
