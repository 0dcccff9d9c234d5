/*
 * Lists offline data packages in two parts: first those still in DownloadService's queue, then
 * those the app records as downloaded but no longer queued. loadList rebuilds the list on every
 * resume and on each success or failure broadcast. A progress broadcast only stores its extras in
 * progress and redraws, so the head of the queue can show a percent bar or an unzipping state. The
 * receiver is registered in onResume and removed in onPause. Broadcasts sent while the screen is
 * paused are missed, and the next onResume reloads instead.
 */
package com.alnora.gsww.total.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.R;
import com.alnora.gsww.total.MyActivity;
import com.alnora.gsww.total.common.StringProcesser;
import com.alnora.gsww.total.model.DownloadDataPackageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：队列和已下载的离线包
 */
public class DownloadActivity extends MyActivity {
    /**
     * Snapshots rebuilt by loadList. The adapter reads both lists directly, indexing queue first
     * and downloaded after it.
     */
    private final List<DownloadDataPackageObject> queue = new ArrayList<>();
    private final List<DownloadDataPackageObject> downloaded = new ArrayList<>();
    private DownloadAdapter downloadAdapter;
    private BroadcastReceiver broadcastReceiver;
    /**
     * 最近一次进度广播的内容
     */
    private Bundle progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code: a vertical LinearLayout holding the inflated toolbar and a
        // RecyclerView that fills the rest.
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // Inflated with rootView as parent but with attachToRoot false. It gets LinearLayout
        // params that way and is added by hand on the next line.
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.view_toolbar, rootView, false);
        rootView.addView(toolbar);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(recyclerView);
        setContentView(rootView);

        initToolbar(toolbar, getString(R.string.download_manager));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        downloadAdapter = new DownloadAdapter();
        recyclerView.setAdapter(downloadAdapter);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other registered action (success or failure) means the queue changed. The
                // stale progress is dropped and both lists are rebuilt.
                if (DownloadService.ACTION_PROGRESS.equals(intent.getAction())) {
                    progress = intent.getExtras();
                    downloadAdapter.notifyDataSetChanged();
                } else {
                    progress = null;
                    loadList();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadService.ACTION_PROGRESS);
        intentFilter.addAction(DownloadService.ACTION_SUCCESS);
        intentFilter.addAction(DownloadService.ACTION_FAILED);
        // Registered here rather than in onCreate so that it pairs with unregisterReceiver in
        // onPause. Unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(broadcastReceiver, intentFilter);
        // Reloads after registering, so changes made while the screen was paused are picked up.
        loadList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    private void loadList() {
        queue.clear();
        // getDownloadQueue returns a copy, so later changes in the service do not reach this list
        // until the next loadList.
        queue.addAll(DownloadService.getDownloadQueue());
        downloaded.clear();
        for (DownloadDataPackageObject object : MyApp.getInstance().getDownloadedList()) {
            // A package that is both queued and recorded as downloaded appears once, in the queue.
            // contains relies on DownloadDataPackageObject.equals.
            if (!queue.contains(object)) {
                downloaded.add(object);
            }
        }
        downloadAdapter.notifyDataSetChanged();
    }

    /**
     * 先列队列（第 0 个正在下载），再列已下载的包
     */
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

        class DownloadViewHolder extends RecyclerView.ViewHolder {
            TextView tv_data_name, tv_size, tv_status;
            ProgressBar progressBar;

            DownloadViewHolder(View itemView) {
                super(itemView);
                itemView.findViewById(R.id.ll_title_city).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_title_spot).setVisibility(View.GONE);
                itemView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                tv_data_name = (TextView) itemView.findViewById(R.id.tv_data_name);
                tv_size = (TextView) itemView.findViewById(R.id.tv_size);
                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            }
        }

        @Override
        public int getItemCount() {
            return queue.size() + downloaded.size();
        }

        @Override
        public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_download_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DownloadViewHolder holder, int position) {
            // Positions below queue.size() are queue entries; the rest map into downloaded by
            // subtracting queue.size(). For example, with 2 queued, position 3 is
            // downloaded.get(1).
            boolean inQueue = position < queue.size();
            DownloadDataPackageObject model = inQueue ? queue.get(position) : downloaded.get(position - queue.size());
            holder.tv_data_name.setText(model.getName());
            String size = getString(R.string.offline_data) + ":" + StringProcesser.processByte(model.getDatasize());
            if (model.getAudiosize() > 0) {
                size += "," + getString(R.string.audio_data) + ":" + StringProcesser.processByte(model.getAudiosize());
            }
            holder.tv_size.setText(size);
            // Hidden on every bind because holders are reused; only the active download shows it
            // again.
            holder.progressBar.setVisibility(View.GONE);
            if (!inQueue) {
                holder.tv_status.setText(getString(R.string.finish_download));
            } else if (position > 0) {
                holder.tv_status.setText(getString(R.string.waiting_download));
            } else if (progress != null && model.equals(progress.getSerializable("object"))) {
                // data_type 2 is the audio package; any other value is labelled as offline data.
                String data = getString(progress.getInt("data_type") == 2 ? R.string.audio_data : R.string.offline_data);
                if (progress.getInt("type") == DownloadService.TYPE_UNZIPPING) {
                    holder.tv_status.setText(getString(R.string.unziping) + data);
                } else {
                    // Math.max(1, ...) keeps a total of 0 from dividing by zero. For example, now
                    // 512000 of all 2048000 gives 51200000 / 2048000 = 25%.
                    int percent = (int) (progress.getLong("now") * 100 / Math.max(1, progress.getLong("all")));
                    holder.tv_status.setText(getString(R.string.downloading) + data + "(" + percent + "%)");
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(percent);
                }
            } else {
                holder.tv_status.setText(getString(R.string.downloading));
            }
        }
    }
}
