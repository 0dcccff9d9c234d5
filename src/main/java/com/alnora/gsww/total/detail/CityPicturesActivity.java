/*
 * Lists a city's images from top to bottom. onCreate reads id and type, attaches PictureAdapter to
 * a RecyclerView and starts LoadITourDataAsyncTask. The task's callback appends the images of a
 * returned CityObject and refreshes the list, ignoring any other result. Each row is a full-width
 * ImageView 0.6 of the screen width tall, filled by ImageDownloaderAsyncTask.showImage on every
 * bind.
 */
package com.alnora.gsww.total.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.support.v7.widget.Toolbar;

import com.alnora.gsww.R;
import com.alnora.gsww.data.CityObject;
import com.alnora.gsww.total.MyActivity;
import com.alnora.gsww.total.imagedownloader.ImageDownloaderAsyncTask;
import com.alnora.gsww.total.network.ServerConnectionReturn2;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市图片：城市数据中的全部图片，自上而下排列
 */
public class CityPicturesActivity extends MyActivity {
    private List<String> images = new ArrayList<>();
    /**
     * Built before onCreate; it reads screenWidth and dp2Px only in onCreateViewHolder, after
     * resources are available.
     */
    private PictureAdapter pictureAdapter = new PictureAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_load_list);
        initToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.city_pic));
        int id = getIntent().getIntExtra("id", -1);
        int type = getIntent().getIntExtra("type", -1);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_detail_load_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(pictureAdapter);

        new LoadITourDataAsyncTask(id, type, new ServerConnectionReturn2() {
            @Override
            public void ServerConnectionReturn2(Object o) {
                // instanceof is also false for null, so a failed load leaves the list empty.
                if (o instanceof CityObject) {
                    images.addAll(((CityObject) o).getImages());
                    pictureAdapter.notifyDataSetChanged();
                }
            }
        }).execute();
    }

    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // On a 1080-pixel-wide screen each row is 648 pixels tall, with a 4 dp gap below.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth() * 0.6));
            lp.bottomMargin = dp2Px(4);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new PictureViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(PictureViewHolder holder, int position) {
            // Called on every bind, including rebinds of recycled views, so each view is pointed
            // at its current image id.
            ImageDownloaderAsyncTask.showImage(images.get(position), holder.imageView);
        }

        class PictureViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            PictureViewHolder(ImageView imageView) {
                super(imageView);
                this.imageView = imageView;
            }
        }
    }
}
