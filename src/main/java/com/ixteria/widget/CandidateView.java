/*
 * Shows up to three candidate texts as equal-width TextViews in a row. Each one calls the given
 * IEvent with its text when tapped. setCandidate always clears first, and the view becomes visible
 * only once at least one candidate is added.
 */
package com.ixteria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.bean.BaseData;
import com.ixteria.bean.IEvent;
import com.ixteria.owlinput.R;

import java.util.List;

public class CandidateView extends LinearLayout {
    private final static int MAX_CANDS = 3;

    public CandidateView(Context context) {
        super(context);
    }

    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CandidateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private TextView generateTextView(final String text, final int w, final IEvent event) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.candidate_layout, null);
        tv.setText(text);
        LinearLayout.LayoutParams ll = new LayoutParams(w, getResources().getDimensionPixelSize(R.dimen.cands_height));
        tv.setLayoutParams(ll);
        // The text is captured at creation, so a tap reports the candidate's inputStr even after
        // the list changes.
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (event != null)
                    event.onEvent(text);

            }
        });
        return tv;
    }

    public void setCandidate(List<BaseData> list, IEvent event) {
        clearCandidates();
        boolean flag = false;
        if (list != null && list.size() > 0) {
            int size = Math.min(list.size(), MAX_CANDS);
            // Splits the screen width evenly among the shown candidates. With a 1080-pixel screen
            // and five entries, size is 3 and each gets 360 pixels. size is at least 1 here, so
            // there is no division by zero.
            int width = getResources().getDisplayMetrics().widthPixels / size;
            for (int i = 0; i < size; i++) {
                BaseData data = list.get(i);
                TextView tv = generateTextView(data.inputStr, width, event);
                addView(tv);
                flag = true;
            }
        }
        if (flag) {
            this.setVisibility(VISIBLE);
        }
    }

    public void clearCandidates() {
        removeAllViews();
        // INVISIBLE keeps the row's height in the layout, unlike GONE.
        this.setVisibility(INVISIBLE);
    }
}
