/*
 * Drives LokeInputService through its InputMethod interface as the system would, with an EditText
 * in a plain activity as the target field. Each test starts input on the field, types into it and
 * ends input through the service's hidden doFinishInput; stored entries are then read back from
 * the opt_data object that Utils holds. The DataMap singleton is emptied before and after each
 * test, and ScenceFacade's keyboard is hidden afterwards, so no saved text or current field
 * carries into the next test. The last test also checks DataMap's ranking of saved texts directly.
 */
package com.ixteria.owlinput;

import android.app.Activity;
import android.os.Binder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteria.bean.BaseData;
import com.ixteria.scence.DataMap;
import com.ixteria.scence.ScenceFacade;
import com.ixteria.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LokeInputServiceTest {
    private static final String PKG = "com.other.app";
    private LokeInputService service;
    private InputMethod ime;
    private EditText field;

    @Before
    public void setUp() {
        // DataMap is a singleton, so texts saved by an earlier test would otherwise come back as
        // candidates.
        DataMap.getInstance().getDatas().clear();
        service = Robolectric.setupService(LokeInputService.class);
        // The system attaches the service's window context to the input method's display area
        // before it hands over a window token; Robolectric's window manager doesn't, so mark it done.
        ReflectionHelpers.setField(ReflectionHelpers.getField(service, "mController"), "mAttachedToDisplayArea", 1);
        ime = service.onCreateInputMethodInterface();
        // attachToken hands the service the window token its input window needs; it must come
        // before any startInput.
        ime.attachToken(new Binder());
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(app);
        // startInput reports this id as fieldId, so every start in a test is for the same field.
        field.setId(7);
        field.setHint("name");
        app.setContentView(field);
    }

    @After
    public void tearDown() {
        ScenceFacade.keyboardHide();
        DataMap.getInstance().getDatas().clear();
    }

    // What the system does when the field gets focus (packageName and fieldId as the
    // InputMethodManager fills them in).
    private EditorInfo startInput(String pkg, boolean restarting) {
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills info from the field, such as its input type and hint;
        // packageName and fieldId are then set by hand because no InputMethodManager does it here.
        InputConnection ic = field.onCreateInputConnection(info);
        info.packageName = pkg;
        info.fieldId = field.getId();
        if (restarting)
            ime.restartInput(ic, info);
        else
            ime.startInput(ic, info);
        return info;
    }

    // The framework's hidden end of input.
    private void finishInput() {
        ReflectionHelpers.callInstanceMethod(service, "doFinishInput");
    }

    private List<String> stored() {
        List<String> texts = new ArrayList<String>();
        // Each entry is turned into package:text so a whole stored list can be compared with one
        // assertEquals.
        for (BaseData data : (List<BaseData>) Utils.getObject(service, "opt_data"))
            texts.add(data.info.packageName + ":" + data.inputStr);
        return texts;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text; each child
     * subtree is searched fully before the next, and null comes back when nothing matches.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void finishingInputStoresTheFieldsText() {
        startInput(PKG, false);
        field.setText("hello");
        finishInput();
        // Exactly one entry, tagged with the package of the field it came from, and the current
        // field is gone once input has ended.
        assertEquals(Arrays.asList(PKG + ":hello"), stored());
        assertNull(ScenceFacade.getTextAttr());
    }

    @Test
    public void startingAgainOffersTheTextAndATapTypesIt() {
        startInput(PKG, false);
        field.setText("hello");
        finishInput();
        // With DataMap emptied and the field blank, the offer below can only appear if the service
        // brings the text back from what finishInput stored.
        DataMap.getInstance().getDatas().clear();
        field.setText("");

        startInput(PKG, false);
        // The candidate is looked up by its text in the service's own input window, not in the
        // app's activity.
        TextView candidate = find(service.getWindow().getWindow().getDecorView(), "hello");
        assertTrue(candidate.isShown());
        // The tap must put the candidate's text into the field.
        candidate.performClick();
        assertEquals("hello", field.getText().toString());
    }

    private static EditorInfo info(String pkg, int id, int type, String hint) {
        EditorInfo info = new EditorInfo();
        info.packageName = pkg;
        info.fieldId = id;
        info.inputType = type;
        info.hintText = hint;
        return info;
    }

    private static List<String> texts(List<BaseData> list) {
        List<String> texts = new ArrayList<String>();
        for (BaseData data : list)
            texts.add(data.inputStr);
        return texts;
    }

    @Test
    public void rules() {
        // A restart keeps the first field; the end of input clears it.
        EditorInfo first = startInput(PKG, false);
        field.setText("hello");
        startInput("com.else", true);
        // assertSame: restarting with another package keeps the EditorInfo object from the first
        // start.
        assertSame(first, ScenceFacade.getTextAttr());
        finishInput();
        assertNull(ScenceFacade.getTextAttr());
        // The same text in the same field is stored once, other text beside it.
        startInput(PKG, false);
        finishInput();
        field.setText("world");
        startInput(PKG, false);
        finishInput();
        assertEquals(Arrays.asList(PKG + ":hello", PKG + ":world"), stored());

        // Without an exact field match the three best weights (above 0) come first; with one, only it.
        DataMap map = DataMap.getInstance();
        map.getDatas().clear();
        // The query is package p, id 1, type 1, hint h; each saved entry below matches it in some
        // of these four.
        EditorInfo q = info("p", 1, 1, "h");
        map.saveData(info("p", 1, 2, "h"), "seven");
        map.saveData(info("q", 2, 2, "h"), "two");
        map.saveData(info("q", 3, 3, "z"), "zero");
        map.saveData(info("p", 2, 1, "h"), "five");
        map.saveData(info("p", 9, 9, "z"), "one");
        // seven matches package, id and hint; five package, type and hint; two only the hint; one
        // only the package; zero none of them. So seven comes ahead of five, and two, with only
        // the hint, outranks one, with only the package.
        assertEquals(Arrays.asList("seven", "five", "two"), texts(map.getData(q)));
        // This entry equals the query in all four, so getData now gives it alone and drops seven,
        // five and two.
        map.saveData(info("p", 1, 1, "h"), "exact");
        assertEquals(Arrays.asList("exact"), texts(map.getData(q)));
    }
}
