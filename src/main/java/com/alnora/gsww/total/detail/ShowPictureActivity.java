/*
 * Shows one image, chosen by position from a list of thumbnail ids in the intent extras, under a
 * toolbar titled from the title extra.
 */
package com.alnora.gsww.total.detail;

import android.os.Bundle;
import android.widget.ImageView;
import android.support.v7.widget.Toolbar;

import com.alnora.gsww.R;
import com.alnora.gsww.total.MyActivity;
import com.alnora.gsww.total.imagedownloader.ImageDownloaderAsyncTask;

import java.util.List;

/**
 * 图片浏览：显示 list（缩略图 id）中第 position 张图片
 */
public class ShowPictureActivity extends MyActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        Bundle bundle = getIntent().getExtras();
        initToolbar((Toolbar) findViewById(R.id.toolbar), bundle.getString("title"));
        int position = bundle.getInt("position", 0);
        List<String> list = (List<String>) bundle.getSerializable("list");

        ImageView iv_show_picture = (ImageView) findViewById(R.id.iv_show_picture);
        // An absent list or an out-of-range position shows the placeholder instead of throwing.
        // For example, position 3 with a list of size 3 fails position < list.size() and falls to
        // the else branch.
        if (list != null && position >= 0 && position < list.size()) {
            ImageDownloaderAsyncTask.showImage(list.get(position), iv_show_picture);
        } else {
            iv_show_picture.setImageBitmap(ImageDownloaderAsyncTask.default_bmp);
        }
    }
}
