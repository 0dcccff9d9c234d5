/*
 * Screen showing a spot's name and its images, taken from a SpotPlace passed under the "spotPlace"
 * extra. For each image id it adds an ImageView to a vertical container and hands the id and view
 * to ImageDownloaderAsyncTask.showImage to fill.
 */
package com.alnora.gsww.spotrectification;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnora.gsww.R;
import com.alnora.gsww.data.SpotPlace;
import com.alnora.gsww.total.MyActivity;
import com.alnora.gsww.total.imagedownloader.ImageDownloaderAsyncTask;

/**
 * 景点图片纠错：显示景点名称和图片
 */
public class SpotImageErrorActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_image_error);
        // The caller must supply this extra, because it is used without a null check.
        SpotPlace spotPlace = (SpotPlace) getIntent().getSerializableExtra("spotPlace");

        initToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.spot_pic));

        ((TextView) findViewById(R.id.tv_spot_name)).setText(spotPlace.getName());

        LinearLayout ll_spot_images = (LinearLayout) findViewById(R.id.ll_spot_images);
        for (String thumbId : spotPlace.getSpotImageList()) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image is full width and 0.6 of the screen width tall: on a 1080-pixel-wide
            // screen it is 648 pixels high.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth() * 0.6));
            // Puts 8 dp above each image, for example 24 pixels at density 3.
            layoutParams.topMargin = dp2Px(8.0F);
            ll_spot_images.addView(imageView, layoutParams);
            ImageDownloaderAsyncTask.showImage(thumbId, imageView);
        }
    }
}
