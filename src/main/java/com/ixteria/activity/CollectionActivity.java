/*
 * Shows the stored collection list through BaseJsonActivity and turns a copied article link into a
 * new entry. onCreate sets the base-class configuration fields and the database helper, runs the
 * base setup, then passes the clipboard's first text to clipDataAction. That method looks for a
 * link with one of two fixed prefixes that is not yet stored as a sourceUrl. For such a link it
 * fetches the page's JSON form with OkHttp and, on success, opens CollectionEditActivity with a
 * new CollectionItem serialized by gson. Tapping a row opens the same editor with the stored item
 * and its id.
 */
package com.ixteria.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.ixteria.base.BaseJsonActivity;
import com.ixteria.bean.CollectionItem;
import com.ixteria.helper.CollectionDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.utils.DataUtils;
import com.ixteria.utils.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class CollectionActivity extends BaseJsonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields and _db are assigned before super.onCreate, so they already hold their
        // values while the base class's onCreate runs.
        mClass = CollectionItem.class;
        mTipsResId = R.string.tips_err_empty_collection;
        mItemLayout = R.layout.collection_item;
        mFrom = DataUtils.COLLECTION_LAYOUT_FROM;
        mTo = DataUtils.COLLECTION_LAYOUT_TO;
        mEmptyGoneIds = DataUtils.COLLECTION_LAYOUT_EGIDS;
        _db = new CollectionDbHelper(this);

        mListTitle = getString(R.string.menu_collection);

        super.onCreate(savedInstanceState);

        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        String clipText = null;
        // Only item 0 of the primary clip is read. getText returns null for an item without text,
        // and a null clipText makes clipDataAction do nothing.
        if (cmb.hasPrimaryClip()) {
            CharSequence primaryText = cmb.getPrimaryClip().getItemAt(0).getText();
            if (primaryText != null) {
                clipText = primaryText.toString();
            }
        }
        clipDataAction(clipText);
    }

    @Override
    protected void onListItemClick(int position, long id) {
        // The item is reloaded by its row id and sent whole, so the editor gets its title, image
        // and link along with the id.
        CollectionItem item = _db.getById((int)id);
        startToEdit(item.id, gson.toJson(item));
    }

    private void clipDataAction(final String clipText) {
        if (clipText!=null
                && (clipText.startsWith("http://mp.weixin.qq.com") || clipText.startsWith("https://mp.weixin.qq.com") )
                && !isClipRepeat(clipText)) {
            // A link without a query gets one, so f=json always goes after a "?".
            String link = clipText.contains("?") ? clipText : clipText + "?";
            int pos = link.indexOf("?");
            final String url = link.substring(0, pos+1) + "f=json&" +
                    link.substring(pos+1, link.length());
            Request request = new Request.Builder().url(url).build();
            OkHttpClient client = new OkHttpClient();
            // enqueue runs the call asynchronously, so onCreate returns without waiting and the
            // editor opens later from the callback.
            client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // OkHttp runs this callback on a background thread. optString gives "" for
                    // missing keys, except for the cover, which stays null because Picasso
                    // throws on an empty path.
                    if (response!=null && response.isSuccessful()) {
                        String res = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            CollectionItem item = new CollectionItem();
                            item.desc = jsonObject.optString("desc");
                            item.image = jsonObject.optString("cdn_url", null);
                            item.link = jsonObject.optString("link");
                            item.title = jsonObject.optString("title");
                            // time is stored in whole seconds, while showtime is formatted from
                            // the millisecond clock.
                            item.time = System.currentTimeMillis()/1000;
                            item.showtime = Utils.transTime(System.currentTimeMillis());
                            // sourceUrl keeps the clipboard text as copied, not the rewritten url,
                            // because that is what isClipRepeat compares on later launches.
                            item.sourceUrl = clipText;
                            startToEdit(-1, gson.toJson(item));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response != null) {
                        // An error answer is not read, but its body is closed to free the connection.
                        response.body().close();
                    }
                }
            });
        }
    }

    /**
     * The id extra is put only for positive ids. Passing -1 leaves it out, so the editor falls
     * back to its default of -1 and parses jsonStr as a new item.
     */
    private void startToEdit(int id, String jsonStr) {
        Intent intent = new Intent(this, CollectionEditActivity.class);
        if (id>0) {
            intent.putExtra("EXT_COLLECTION_ID", id);
        }
        intent.putExtra("EXT_COLLECTION_TEXT", jsonStr);
        startActivity(intent);
    }

    /**
     * 已经粘贴过的不再提示
     */
    private boolean isClipRepeat(String data) {
        // Scans the stored items and stops at the first whose sourceUrl equals data; a null data
        // or an empty collection gives false.
        List<CollectionItem> items = _db.getAllData();
        if (items!=null && items.size()>0) {
            for (CollectionItem item: items) {
                if (data!=null && data.equals(item.sourceUrl))
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                res = true;
                break;
            default:
            res = super.onOptionsItemSelected(item);
        }

        return res;
    }

}
