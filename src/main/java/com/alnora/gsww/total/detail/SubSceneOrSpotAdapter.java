package com.alnora.gsww.total.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alnora.gsww.data.ITourData;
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
        // [detail-load] plain until the detail-load issue
        return new ViewHolder(new View(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // [detail-load] plain until the detail-load issue
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
