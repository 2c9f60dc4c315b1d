/*
 * Stores two notes and one collection item through their helpers, then types keywords into the
 * search screen and checks which rows appear. A tap on a note row must open it in the edit screen.
 * The row, text and open helpers come from NoteTest.
 */
package com.ixteria.activity;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.ixteria.bean.CollectionItem;
import com.ixteria.bean.NoteItem;
import com.ixteria.helper.CollectionDbHelper;
import com.ixteria.helper.NoteJsonDbHelper;
import com.ixteria.owlinput.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixteria.activity.NoteTest.row;
import static com.ixteria.activity.NoteTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void keywordFindsNoteAndCollectionAndTapOpensNote() {
        Context context = RuntimeEnvironment.getApplication();
        NoteItem note = new NoteItem();
        note.title = "Shopping";
        new NoteJsonDbHelper(context).add(note);
        note.title = "Diary";
        note.content = "saw an owl";
        // The same NoteItem is added again with changed fields, and content is set only for this
        // second note. "Shopping" therefore contains no keyword.
        new NoteJsonDbHelper(context).add(note);
        CollectionItem item = new CollectionItem();
        item.title = "Birds";
        item.desc = "the owl at night";
        new CollectionDbHelper(context).add(item);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit)).setText("owl");
        ListView list = (ListView) search.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // Note matches are listed before collection matches.
        assertEquals("Diary", text(row(search, 0), R.id.tv_title));
        assertEquals("Birds", text(row(search, 1), R.id.tv_title));
        ((EditText) search.findViewById(R.id.edit)).setText("night");
        assertEquals("Birds", text(row(search, 0), R.id.tv_title));
        ((EditText) search.findViewById(R.id.edit)).setText("owl");

        list.performItemClick(row(search, 0), 0, 0);
        NoteEditActivity edit = NoteTest.open(search);
        // The decor view is passed because the text helper searches within a View.
        assertEquals("Diary", text(edit.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("saw an owl", text(edit.getWindow().getDecorView(), R.id.et_content));
    }
}
