package com.alnora.gsww.total.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alnora.gsww.total.model.CommentObject;
import com.alnora.gsww.total.model.OnRecyclerOnClickListener;

import java.util.List;

/**
 * 评论列表
 */
public class DetailCommentAdapter extends RecyclerView.Adapter<DetailCommentAdapter.ViewHolder> {
    private Context context;
    private List<CommentObject> list;
    private boolean press = false;
    private OnRecyclerOnClickListener onRecyclerOnClickListener;

    public DetailCommentAdapter(Context context, List<CommentObject> list) {
        this.context = context;
        this.list = list;
    }

    public void setPress(boolean press) {
        this.press = press;
    }

    public void setOnRecyclerOnClickListener(OnRecyclerOnClickListener listener) {
        this.onRecyclerOnClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // [detail-user] plain until the detail-user issue
        return new ViewHolder(new View(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // [detail-user] plain until the detail-user issue
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
