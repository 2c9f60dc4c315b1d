/*
 * Edits a single note. When the intent carries an id above zero, the note is loaded from the JSON
 * note store; otherwise the editor starts blank. On save the note is written back as an update or
 * a new entry. Images sit in the text as runs of the photo_format string covered by ImageSpans:
 * strToImageSpan rebuilds those spans from the stored photo offsets, and ToDatabase turns the
 * spans back into path and offset pairs. Leaving by back compares title, text and template with
 * the values captured at load, and asks before throwing changes away.
 */
package com.ixteria.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteria.base.BaseActivity;
import com.ixteria.bean.NoteItem;
import com.ixteria.bean.PhotoItem;
import com.ixteria.helper.NoteJsonDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.Utils;
import com.ixteria.widget.NoteImageSpan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NoteEditActivity extends BaseActivity implements View.OnClickListener {

    //--------Views-------------
    private EditText etContent;
    private TextView mTitleView, mTimeView;

    //---------数据相关--------
    private NoteJsonDbHelper _db;
    /**
     * Holds -1 when the intent has no id. A value above zero means an existing note, and it
     * decides whether ToDatabase updates or adds.
     */
    private int _noteId;
    private String mTitle = "", formatStr; // 发布时间格式
    /**
     * Kept in milliseconds. The stored note time is in seconds, which is why it is multiplied by
     * 1000 on load.
     */
    private long mTime = 0; // 记录时间，毫秒
    /**
     * Snapshot used by clickBack to detect changes. Both default to "", so a new note left with
     * empty title and text and template 0 closes without a prompt.
     */
    private String mOldContent = "", mOldTitle = ""; // 原始内容
    /**
     * Filled from the loaded note so strToImageSpan can place spans. ToDatabase replaces it on
     * every save.
     */
    private List<PhotoItem> photos; // 相片集

    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell their results
     * apart.
     */
    private final int IMAGE_PICK = 11, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 12;

    /**
     * Character length of one image placeholder. A span whose covered range differs from it is
     * treated as a damaged image.
     */
    private int imageSpanLength = 0; // 图片占位符长度

    /**
     * 0 means no background; 1 to 8 select templates[n - 1]. oldTemplate is the loaded value, used
     * for change detection.
     */
    private int curTemplate = 0, oldTemplate = 0;
    private final int[] templates = new int[]{R.drawable.note_template_1, R.drawable.note_template_2
            , R.drawable.note_template_3, R.drawable.note_template_4, R.drawable.note_template_5
            , R.drawable.note_template_6, R.drawable.note_template_7, R.drawable.note_template_8
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.note_new);

        // 设置标题为返回键
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        etContent = (EditText) findViewById(R.id.et_content);
        mTimeView = (TextView) findViewById(R.id.tv_time);

        mTitleView = (TextView) findViewById(R.id.tv_title);
        mTitleView.setOnClickListener(this);

        // 初始化数据库
        _db = new NoteJsonDbHelper(this);
        _noteId = getIntent().getIntExtra("EXT_NOTEID", -1);
        if (_noteId > 0) {
            NoteItem item = _db.getById(_noteId);
            // Converts the stored seconds to the milliseconds used by mTime and Utils.transTime.
            mTime = item.time * 1000;
            mTitle = item.title;
            mOldTitle = item.title;
            mOldContent = item.content;
            photos = item.photos;
            curTemplate = item.templateId;
            oldTemplate = item.templateId;

            // Needs photos, set a few lines above, because strToImageSpan reads that field rather
            // than a parameter.
            etContent.setText(strToImageSpan(item.content));
            updateTemplate();
        }

        // Covers a new note, or a stored time of zero, by falling back to the current time.
        if (mTime <= 0) {
            mTime = System.currentTimeMillis();
        }
        formatStr = getString(R.string.format_time);
        mTimeView.setText(Utils.transTime(mTime, formatStr));

        updateTitle();
        etContent.requestFocus(); // 获取焦点
        // Puts the cursor after the last character.
        etContent.setSelection(etContent.getText().toString().length());

        // Added after the initial setText, so the loaded content is not run through this check.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 检查删除的时候, imagespan 的完整性
                ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
                // When a deletion removes part of a placeholder, its span shrinks and no longer
                // covers imageSpanLength characters. The leftover characters are then removed so
                // no half image stays in the text. For example, with a 5-character placeholder and
                // one character deleted, the span covers 4 characters and those 4 are deleted.
                if (spans != null && spans.length > 0) {
                    for (ImageSpan span : spans) {
                        int start = s.getSpanStart(span);
                        int end = s.getSpanEnd(span);
                        if (start >= 0 && end >= 0) {
                            // Computes the placeholder length on demand if it has not been set
                            // yet.
                            if (imageSpanLength <= 0) {
                                String photoFormat = getString(R.string.photo_format);
                                imageSpanLength = photoFormat.length();
                            }

                            if (end - start != imageSpanLength) {
                                s.delete(start, end);
                            }
                        }
                    }
                }
            }
        });

        String photoFormat = getString(R.string.photo_format);
        imageSpanLength = photoFormat.length();

        // Runtime permission requests exist only from API 23. Earlier versions grant the
        // permission at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Only the first result is checked because only one permission is requested.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "你拒绝了SD存储会造成部分崩溃！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns without RESULT_OK and changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_PICK: // 插入选中的图片
                    if (data != null) {
                        Uri uri = data.getData();
                        insertPhoto(uri);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a fresh placeholder string with a NoteImageSpan over its full length and inserts it
     * at the cursor. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span,
     * which keeps the length check in the text watcher valid. With no cursor (-1) or the cursor at
     * the end, the placeholder is appended.
     */
    private void insertPhoto(Uri uri) {
        if (uri != null) {
            ImageSpan span = new NoteImageSpan(this, uri);
            String photoFormat = getString(R.string.photo_format);
            SpannableString strbuff = new SpannableString(photoFormat);
            strbuff.setSpan(span, 0, photoFormat.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            int selectionIndex = etContent.getSelectionStart();
            Editable edit_text = etContent.getEditableText();
            if (selectionIndex < 0 || selectionIndex >= edit_text.length()) {
                edit_text.append(strbuff);
            } else {
                edit_text.insert(selectionIndex, strbuff);
            }
        }
    }

    /*
    * strToImageSpan
    * 字符串转ImageSpan
    * @param str 要转换为ImageSpan的字符串
    * @return ImageSpan
    */
    public CharSequence strToImageSpan(CharSequence str) {
        // Each PhotoItem location is the character offset where its placeholder starts in the
        // content. For example, location 10 with a 5-character placeholder puts a span over 10 to
        // 15. Photos with an empty path are skipped, and when photos is null the text comes back
        // with no spans.
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        if (photos != null) {
            for (PhotoItem item : photos) {
                if (!TextUtils.isEmpty(item.path)) {
                    ImageSpan span = new NoteImageSpan(this, Uri.parse(item.path));
                    String photoFormat = getString(R.string.photo_format);
                    builder.setSpan(span, item.location, item.location + photoFormat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }


    private void updateTemplate() {
        // Template 0, or an index past the array, clears the background. Otherwise
        // templates[curTemplate - 1] is fetched as a tiled drawable through ThemeManager.
        if (curTemplate == 0 || curTemplate > templates.length) {
            findViewById(R.id.background).setBackgroundResource(android.R.color.transparent);
        } else {
            Drawable drawable = ThemeManager.getInstance().getTileDrawable(this, templates[curTemplate - 1]);
            findViewById(R.id.background).setBackgroundDrawable(drawable);

        }
    }


    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.note_new_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                clickBack();
                break;
            // Saving skips the change check and closes the editor straight away, after logging an
            // analytics event.
            case R.id.m_save:
                ToDatabase();
                MobclickAgent.onEvent(this, "click_note_save");
                finish();
                break;
            case R.id.m_add_photo:
                // The picked image comes back through onActivityResult under IMAGE_PICK.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_PICK);
                MobclickAgent.onEvent(this, "click_notepad_image");
                break;
            case R.id.m_theme:
                // Cycles through templates.length + 1 states. With 8 templates, 8 + 1 = 9 and 9 %
                // 9 = 0 (no background), and the next tap goes from 0 to 1.
                curTemplate += 1;
                curTemplate = curTemplate % (templates.length + 1);     //包含0, 表示没有任何模板
                updateTemplate();
                MobclickAgent.onEvent(this, "click_notepad_template");
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first press of a held key. Returning true consumes
        // the event, so the default back handling, which would close without asking, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK // 返回即为back
                && event.getRepeatCount() == 0) {
            clickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void updateTitle() {
        mTitleView.setText(mTitle);
    }

    /**
     * Shows a dialog pre-filled with the current title. Only the tx_edit_save button writes the
     * new title; the other button closes the dialog with no action.
     */
    private void changeTitle() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_editview, null);
        final EditText et = (EditText) v.findViewById(R.id.edit);
        et.setText(mTitle);
        et.requestFocus();
        // Places the cursor at the end of the existing title.
        et.setSelection(mTitle.length());
        new AlertDialog.Builder(this).setMessage(getString(R.string.tx_edit_title))
                .setView(v)
                .setNeutralButton(R.string.tx_edit_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Updates only the field and the view. Nothing is stored until ToDatabase
                        // runs.
                        mTitle = et.getText().toString();
                        updateTitle();
                    }
                })
                .setPositiveButton(R.string.tx_cancel, null)
                .create().show();
    }

    /**
     * ToDatabase
     * <p/>
     * 将内容保存到数据库
     *
     * @return 新增笔记的id, 更新已有笔记时为-1
     */
    public final int ToDatabase() {
        // Content includes the placeholder characters, so the span offsets recorded below match
        // positions in this saved string.
        String content = etContent.getText().toString();

        // 记录图片
        Editable text = etContent.getEditableText();
        // Rebuilds the photo list from the spans currently in the text, so an image whose
        // placeholder was deleted drops out. A negative span start means the span is no longer
        // attached, and it is skipped.
        ImageSpan[] spans = text.getSpans(0, content.length(), ImageSpan.class);
        photos = new ArrayList<>();
        if (spans != null && spans.length > 0) {
            for (ImageSpan span : spans) {
                PhotoItem item = new PhotoItem();
                item.path = span.getSource();
                item.location = text.getSpanStart(span);
                if (item.location >= 0) {
                    photos.add(item);
                }
            }
        }

        int retVal = -1;
        if (_noteId > 0) {
            // Updates the note as read from the store, so fields not set here keep their stored
            // values.
            NoteItem item = _db.getById(_noteId);
            item.title = mTitle;
            item.content = content;
            // Stored in seconds, while showtime is formatted from milliseconds. The note's time
            // becomes the save time.
            item.time = System.currentTimeMillis() / 1000;
            item.showtime = Utils.transTime(item.time * 1000);
            item.photos = photos;
            item.templateId = curTemplate;
            _db.update(item);
        } else {
            NoteItem item = new NoteItem();
            item.title = mTitle;
            item.content = content;
            item.time = System.currentTimeMillis() / 1000;
            item.showtime = Utils.transTime(item.time * 1000);
            item.photos = photos;
            item.templateId = curTemplate;
            // add returns the new note's id. For updates retVal stays -1.
            retVal = _db.add(item);
        }
        return retVal;
    }

    private void clickBack() {
        // 如果内容有变化, 提示后返回
        String content = etContent.getText().toString();
        // Inserting or removing an image changes the placeholder text, so image edits also count
        // as changes here.
        if (TextUtils.equals(mOldTitle, mTitle) && TextUtils.equals(mOldContent, content) && oldTemplate == curTemplate) {
            finish();
        } else {
            // tx_edit_giveup closes the editor without saving; tx_cancel just dismisses the dialog
            // and stays.
            new AlertDialog.Builder(this).setMessage(getString(R.string.tx_edit_giveup_msg))
                    .setNeutralButton(R.string.tx_edit_giveup, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.tx_cancel, null)
                    .create().show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title view is the only view registered with this listener.
            case R.id.tv_title: // 点标题，修改标题
                changeTitle();
                break;
            default:
                break;
        }
    }


}
