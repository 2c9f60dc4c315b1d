package com.ixteria.owlinput;

import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.ixteria.bean.BaseData;
import com.ixteria.bean.IEvent;
import com.ixteria.scence.DataMap;
import com.ixteria.scence.ScenceFacade;
import com.ixteria.widget.CandidateView;

import java.util.List;

/**
 * The input method: offers what was typed before in a field as candidates and keeps what is
 * typed when input in a field ends. It has no keyboard of its own.
 */
public class LokeInputService extends InputMethodService {

    private CandidateView mCandidateView;
    private List<BaseData> mCandidates;

    // Commits the tapped candidate's text into the current field.
    private IEvent mCommitEvent = new IEvent() {
        @Override
        public Object onEvent(Object obj) {
            InputConnection ic = getCurrentInputConnection();
            if (ic != null && obj != null)
                ic.commitText(obj.toString(), 1);
            return null;
        }
    };

    @Override
    public View onCreateCandidatesView() {
        // The system may create the view after onStartInput, so it is filled with the last
        // candidates here.
        mCandidateView = new CandidateView(this);
        mCandidateView.setCandidate(mCandidates, mCommitEvent);
        return mCandidateView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        ScenceFacade.load(this, attribute, restarting);
        DataMap.getInstance().getFromFile(this);
        mCandidates = DataMap.getInstance().getData(attribute);
        if (mCandidateView != null)
            mCandidateView.setCandidate(mCandidates, mCommitEvent);
        setCandidatesViewShown(true);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        InputConnection ic = getCurrentInputConnection();
        ExtractedText et = ic == null ? null : ic.getExtractedText(new ExtractedTextRequest(), 0);
        String text = et == null || et.text == null ? null : et.text.toString();
        EditorInfo info = ScenceFacade.getTextAttr() != null ? ScenceFacade.getTextAttr() : getCurrentInputEditorInfo();
        DataMap.getInstance().saveData(info, text);
        DataMap.getInstance().saveToFile(this);
        ScenceFacade.keyboardHide();
    }
}
