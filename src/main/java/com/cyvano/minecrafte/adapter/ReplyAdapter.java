/*
 * Lists the replies under one comment, binding each reply's text and date into a small row;
 * setItems replaces the list and refreshes. CommentAdapter creates one instance for each comment
 * holder.
 */
package com.cyvano.minecrafte.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvano.minecrafte.R;
import com.cyvano.minecrafte.keys.CommentKeys;
import lib.common.core.model.ContentItem;

import java.util.ArrayList;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {


    private ArrayList<ContentItem> items = new ArrayList<>();

    /**
     * The activity argument is accepted but not kept.
     */
    public ReplyAdapter(Activity activity) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        ContentItem item = getItem(position);

        holder.content.setText(item.getString(CommentKeys.commentKey, ""));
        holder.time.setText(item.getString(CommentKeys.commentDateKey, ""));

    }

    /**
     * Copies the given items one by one after clearing, so later changes to the caller's list do
     * not show here until the next call.
     */
    public void setItems(ArrayList<ContentItem> items) {
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            ContentItem item = items.get(i);
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * One view type per position, so reply holders are not reused across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cmt_reply, parent, false);
        return new ReplyViewHolder(v);
    }

    public ContentItem getItem(int position) {
        return items.get(position);
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        TextView content,time;
        public ReplyViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tvContentReply);
            time = itemView.findViewById(R.id.tvTimeReply);
        }
    }
}
