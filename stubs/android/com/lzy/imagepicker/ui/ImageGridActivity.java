/*
 * Stand-in for the lzy image picker's grid screen: lists the image files in the device's shared
 * pictures folder (thumbnail through the app's ImageLoader, name, check box). A tap toggles a file, up to
 * the select limit; the confirm button returns the chosen files as ImageItems with RESULT_CODE_ITEMS.
 * Back returns RESULT_CANCELED.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageGridActivity extends Activity {
    private final ArrayList<File> files = new ArrayList<>();
    private ListView list;
    private Button confirm;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = ImagePicker.getInstance().getSelectLimit();
        // Only files directly inside the shared Pictures folder are listed, not those in its
        // subfolders. The library's grid instead loads the device's images through MediaStore.
        File[] found = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (found != null) {
            Arrays.sort(found);
            for (File f : found) {
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)")) {
                    files.add(f);
                }
            }
        }

        final int size = (int) (64 * getResources().getDisplayMetrics().density);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final ArrayAdapter<File> adapter = new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                ImageView thumb = new ImageView(getContext());
                row.addView(thumb, new LinearLayout.LayoutParams(size, size));
                CheckBox name = new CheckBox(getContext());
                name.setClickable(false);
                name.setFocusable(false);
                name.setText(files.get(position).getName());
                name.setChecked(list.isItemChecked(position));
                row.addView(name);
                ImageLoader loader = ImagePicker.getInstance().getImageLoader();
                if (loader != null) {
                    loader.displayImage(ImageGridActivity.this, files.get(position).getPath(), thumb, size, size);
                }
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > limit) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
            showCount();
        });

        confirm = new Button(this);
        confirm.setOnClickListener(v -> {
            ArrayList<ImageItem> items = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < files.size(); i++) {
                if (checked.get(i)) {
                    ImageItem item = new ImageItem();
                    item.path = files.get(i).getAbsolutePath();
                    items.add(item);
                }
            }
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
            finish();
        });
        showCount();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(confirm);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void showCount() {
        int count = list.getCheckedItemCount();
        confirm.setText("完成(" + count + "/" + limit + ")");
        confirm.setEnabled(count > 0);
    }
}
