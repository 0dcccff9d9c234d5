/*
 * Feeds a grid of ITourData cells, each showing the tour name and a thumbnail loaded through
 * ImageDownloaderAsyncTask.showImage. A tap goes to the listener with the adapter position, the
 * bound item and the cell's ImageView. The list is held by reference, so a caller that changes it
 * must notify the adapter.
 */
package com.alnora.gsww.total.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.gsww.R;
import com.alnora.gsww.data.ITourData;
import com.alnora.gsww.total.imagedownloader.ImageDownloaderAsyncTask;
import com.alnora.gsww.total.model.OnRecyclerOnClickListener;

import java.util.List;

/**
 * 热门子景区或景点的网格
 */
public class SubSceneOrSpotAdapter extends RecyclerView.Adapter<SubSceneOrSpotAdapter.ViewHolder> {
    private Context context;
    private List<ITourData> list;
    private RecyclerView recyclerView;
    private OnRecyclerOnClickListener onRecyclerOnClickListener;

    public SubSceneOrSpotAdapter(Context context, List<ITourData> list, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
        this.recyclerView = recyclerView;
    }

    public void SetOnRecyclerOnClickListener(OnRecyclerOnClickListener listener) {
        this.onRecyclerOnClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_sub_scene_or_spot, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 先显示默认图，图片下载完成后仅在该视图仍显示同一缩略图时替换（视图可能已被复用）
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ITourData iTourData = list.get(position);
        holder.tv_name.setText(iTourData.getTourName());
        // showImage tags the view with this thumb id, so a late download for a recycled cell does
        // not overwrite the image now shown.
        ImageDownloaderAsyncTask.showImage(iTourData.getThumbName(), holder.iv_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerOnClickListener != null) {
                    // The item is the one captured at bind time, while the position is read when
                    // the cell is clicked. Listeners get the cell's ImageView as a third argument.
                    onRecyclerOnClickListener.onRecyclerOnClick(holder.getAdapterPosition(), iTourData, holder.iv_img);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img;
        public TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_sub_img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_sub_name);
        }
    }
}
