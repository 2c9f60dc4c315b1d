/*
 * Shows the stored notes through the shared JSON list screen. onCreate fills the base class's
 * configuration fields (item class, row layout, column mapping, empty-list tip, title, note
 * database) before calling super.onCreate, so they are in place when it runs. Tapping a row opens
 * NoteEditActivity with the row id as the note id. The add menu item opens it with no id, which
 * starts a new note.
 */
package com.ixteria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ixteria.base.BaseJsonActivity;
import com.ixteria.bean.NoteItem;
import com.ixteria.helper.NoteJsonDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.utils.DataUtils;

public class NoteListActivity extends BaseJsonActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mClass = NoteItem.class;
        mTipsResId = R.string.tips_err_empty_notepad;
        mItemLayout = R.layout.note_list_item;
        mFrom = DataUtils.NOTE_LAYOUT_FROM;
        mTo = DataUtils.NOTE_LAYOUT_TO;
        mEmptyGoneIds = DataUtils.NOTE_LAYOUT_EGIDS;
        mListTitle = getString(R.string.menu_notepad);
        _db = new NoteJsonDbHelper(this);

        // Called after the fields above are set, so the base setup sees them.
        super.onCreate(savedInstanceState);
    }

    @Override
	protected void onListItemClick(int position, long id) {

        Intent intent = new Intent(this, NoteEditActivity.class);
        // The edit screen reads this as an int and treats values above 0 as an existing note.
        intent.putExtra("EXT_NOTEID", (int)id);
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.note_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_add:
                // No note id extra is added, so the edit screen starts empty and saving adds a new
                // note.
                Intent intent = new Intent(this, NoteEditActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }


}
