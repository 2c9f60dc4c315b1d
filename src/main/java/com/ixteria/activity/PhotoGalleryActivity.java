package com.ixteria.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.base.BaseActivity;
import com.ixteria.owlinput.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the image files of the folder passed as "ext_path", newest first.
 */
public class PhotoGalleryActivity extends BaseActivity {
    private static final int THUMB_SIZE = 240;

    private List<File> mFiles = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_file);

        String path = getIntent().getStringExtra("ext_path");
        File[] files = path == null ? null : new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName().toLowerCase();
                return file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"));
            }
        });
        if (files != null) {
            mFiles.addAll(Arrays.asList(files));
            Collections.sort(mFiles, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }

        GridView gridView = (GridView) findViewById(R.id.grid);
        ((TextView) findViewById(R.id.tv_tips)).setText(R.string.tips_err_empty_draw);
        if (mFiles.size() > 0) {
            gridView.setAdapter(new PhotoAdapter());
            findViewById(R.id.layout_tips).setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photo_gallery_item, parent, false);
            }
            File file = mFiles.get(position);
            // Decoded sampled down, so a thumbnail needs only about THUMB_SIZE pixels a side.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), opts);
            opts.inSampleSize = 1;
            while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= THUMB_SIZE) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            ((ImageView) convertView.findViewById(R.id.iv_photo))
                    .setImageBitmap(BitmapFactory.decodeFile(file.getPath(), opts));
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(file.getName());
            return convertView;
        }
    }
}
