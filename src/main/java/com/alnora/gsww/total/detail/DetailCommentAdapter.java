/*
 * Binds a list of CommentObject entries to rows of the adapter_comment layout, showing alias,
 * comment text and time in each row. Clicks go to an OnRecyclerOnClickListener only while press is
 * true. A caller can therefore switch item clicks on and off without replacing the listener.
 */
package com.alnora.gsww.total.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnora.gsww.R;

import com.alnora.gsww.total.model.CommentObject;
import com.alnora.gsww.total.model.OnRecyclerOnClickListener;

import java.util.List;

/**
 * 评论列表
 */
public class DetailCommentAdapter extends RecyclerView.Adapter<DetailCommentAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied. A caller that changes this list must notify the adapter,
     * because getItemCount and onBindViewHolder read it directly.
     */
    private List<CommentObject> list;
    /**
     * Gate for item clicks. It is false by default, so no click is delivered until setPress(true)
     * is called.
     */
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
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CommentObject commentObject = list.get(position);
        holder.tv_alias.setText(commentObject.getAlias());
        holder.tv_comment.setText(commentObject.getComment());
        holder.tv_time.setText(commentObject.getTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind argument,
                // because rows can move after binding. NO_POSITION means the holder is being
                // removed or its place is not yet known, and such clicks are dropped.
                int position = holder.getAdapterPosition();
                if (press && onRecyclerOnClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The listener gets the position and the CommentObject as its single extra
                    // argument.
                    onRecyclerOnClickListener.onRecyclerOnClick(position, list.get(position));
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_alias;
        public TextView tv_comment;
        public TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_alias = (TextView) itemView.findViewById(R.id.tv_alias);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
