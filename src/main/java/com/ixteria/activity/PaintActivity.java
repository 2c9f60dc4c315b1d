/*
 * Drawing screen built around a PaintCanvasView. It owns one Paint, set up with the theme color,
 * round joins and caps and width 12, and hands it to the canvas again after each color or pen
 * change. The toolbar buttons undo, redo, change the background, or change the pen. Drawings are
 * saved as PNG files on external storage, in the same folder the file menu opens in the gallery.
 * Each drawing keeps one file name until a new drawing is started, so repeated saves of one
 * drawing overwrite the same file.
 */
package com.ixteria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ixteria.base.BaseActivity;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.DataUtils;
import com.ixteria.utils.Utils;
import com.ixteria.widget.colorpick.ColorPickerDialog;
import com.ixteria.widget.dialog.PaintDialog;
import com.ixteria.widget.view.PaintCanvasView;

import java.io.File;

public class PaintActivity extends BaseActivity implements View.OnClickListener{


	/**
	 * Request code for choosing a background image.
	 */
	final int SELECT_IMAGE = 1;// 选取背景
	PaintCanvasView mMyPaint;

    private Paint mPaint = null;
	/**
	 * Time-based name kept across saves so the same drawing overwrites its file. m_add replaces
	 * it.
	 */
	private String fileName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydraw);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.menu_paint);

		mMyPaint = (PaintCanvasView) findViewById(R.id.my_paint);

		// The tool bar takes the current theme color.
		int nColor = ThemeManager.getInstance().getThemeColor(this);
		findViewById(R.id.ll_tools).setBackgroundColor(nColor);
		findViewById(R.id.m_undo).setOnClickListener(this);
		findViewById(R.id.m_todo).setOnClickListener(this);
		findViewById(R.id.m_background).setOnClickListener(this);
		findViewById(R.id.m_colorpicker).setOnClickListener(this);
		findViewById(R.id.m_pen).setOnClickListener(this);

		//初始化文件名
		fileName = System.currentTimeMillis() + ".png";

		// The Paint has to exist before it is handed to the canvas.
		initPaint();
		mMyPaint.setPaint(mPaint);

		//创建文件夹
		initStorePath();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(ThemeManager.getInstance().getThemeColor(this));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(12);

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.paint_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = true;
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.m_save:
				saveToSdcard();
				break;
			case R.id.m_file:
				Intent intent = Utils.getNewIntent(this, PhotoGalleryActivity.class);
				// Same folder that saveToSdcard writes to, so the gallery shows the saved
				// drawings.
				String rootPath = Environment.getExternalStorageDirectory() + File.separator + DataUtils.FILEPATH;
				String drawPath = rootPath + File.separator + DataUtils.SUBPATH_MYDRAW;
				intent.putExtra("ext_path", drawPath);
				startActivity(intent);
				break;
			case R.id.m_add:
				mMyPaint.clearImage();
				// A new name keeps the next save from overwriting the previous drawing's file.
				fileName = System.currentTimeMillis() + ".png";
				break;
			default:
				bRet = super.onOptionsItemSelected(item);
				break;
		}
		return bRet;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.m_undo:
				mMyPaint.undo();
				break;
			case R.id.m_todo:
				mMyPaint.redo();
				break;
			case R.id.m_background:
				chooseBackground();
				break;
			case R.id.m_colorpicker:
				choosePaintColor();
				break;
			case R.id.m_pen:
				choosePaint();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK)
		{
			switch (requestCode) {
				case SELECT_IMAGE: // 选择图片
					// Any exception while reading the result or loading the bitmap is printed and
					// ignored.
					try {
						Uri imgUri = data.getData();
						if (imgUri != null) {
							mMyPaint.setBitmap(imgUri);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void chooseBackground() {

		// Position matters: index 0 picks a photo and index 1 a color, as checked in the listener
		// below.
		final String[] itemsTo = { "Photo", "Color"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.draw_background_choose);
		builder.setItems(itemsTo, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {// Photo
					pickupLocalImage(SELECT_IMAGE);
				}
				if (which == 1) {//Color
					showColorDialog(null);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 挑选本地相册图片
	 *
	 * */
	protected void pickupLocalImage(int return_num) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, return_num);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * State is restored only for a non-null bundle. chooseBackground passes null, so the dialog
	 * starts fresh from black.
	 */
	protected void showColorDialog(Bundle savedInstanceState) {
		ColorPickerDialog mDialog;
		mDialog = new ColorPickerDialog(PaintActivity.this, Color.BLACK);
		mDialog.setOnColorChangedListener(new BackgroundColorListener());
		mDialog.setAlphaSliderVisible(true);
		mDialog.setHexValueEnabled(true);
		if (savedInstanceState != null) {
			mDialog.onRestoreInstanceState(savedInstanceState);
		}
		mDialog.show();
	}

	/**
	 * 选取画笔颜色
	 */
	private void choosePaintColor() {
		ColorPickerDialog mDialog;
		mDialog = new ColorPickerDialog(PaintActivity.this, Color.BLACK);
		mDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				// Changes the shared Paint in place and passes it to the canvas again so new
				// strokes use it.
				mPaint.setColor(color);
				mMyPaint.setPaint(mPaint);
			}
		});
		mDialog.setAlphaSliderVisible(true);
		mDialog.setHexValueEnabled(true);
		mDialog.show();
	}

	/**
	 * 颜色监听者
	 *
	 */
	public class BackgroundColorListener implements ColorPickerDialog.OnColorChangedListener{

		/**
		 * Sets the chosen color as the canvas background.
		 */
		public void onColorChanged(int color) {
			mMyPaint.setBitmapColor(color);
		}
	}

	/**
	 * 设置画笔属性
	 */
	private void choosePaint() {
		// The dialog starts from the current Paint. Its listener replaces mPaint with the returned
		// Paint and passes that to the canvas.
		final PaintDialog dialog = new PaintDialog(this);
		dialog.initDialog(dialog.getContext(), mPaint);
		dialog.setOnPaintChangedListener(new PaintDialog.OnPaintChangedListener() {
			@Override
			public void onPaintChanged(Paint paint) {
				mPaint = paint;
				mMyPaint.setPaint(mPaint);
			}
		});
	}

	/**
	 * 保存图片到sdcard
	 *
	 */
	private void saveToSdcard() {
		// Writes only when external storage is mounted; otherwise the user gets the no-sdcard
		// toast.
		boolean state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (state) {
			String rootPath = Environment.getExternalStorageDirectory() + File.separator + DataUtils.FILEPATH;
			String drawPath = rootPath + File.separator + DataUtils.SUBPATH_MYDRAW;
			if (TextUtils.isEmpty(fileName)) {
				fileName = System.currentTimeMillis() + ".png";
			}
			String imageUrl = drawPath + File.separator + fileName;

			// mkdir creates one level only, so the root folder is made before the drawing
			// subfolder.
			File file = new File(rootPath);
			if (!file.exists()) {
				file.mkdir();
			}

			File file2 = new File(drawPath);
			if (!file2.exists()) {
				file2.mkdir();
			}

			mMyPaint.saveImage(imageUrl);
			Toast.makeText(PaintActivity.this, R.string.tips_ok_save, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(PaintActivity.this, R.string.tips_err_no_sdcard, Toast.LENGTH_SHORT).show();
		}

	}

	/**初始化存储文件夹 */
	private void initStorePath() {
		// Creates the same two folders as saveToSdcard. It does nothing when storage is not
		// mounted, and saving creates them again if needed.
		boolean state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (state) {
			String rootPath = Environment.getExternalStorageDirectory() + File.separator + DataUtils.FILEPATH;
			String drawPath = rootPath + File.separator + DataUtils.SUBPATH_MYDRAW;

			File file1 = new File(rootPath);
			if (!file1.exists()) {
				file1.mkdir();
			}

			File file2 = new File(drawPath);
			if (!file2.exists()) {
				file2.mkdir();
			}
		}
	}
}
