/*
 * Lists comments, each row showing text, date and a nested list of replies. Every
 * CommentViewHolder sets up its own ReplyAdapter and nested RecyclerView once. Each bind then
 * parses the row's reply JSON into that adapter. setItems and addItems both replace the whole list
 * and refresh.
 */
package com.cyvano.minecrafte.adapter;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvano.minecrafte.R;
import com.cyvano.minecrafte.keys.CommentKeys;
import lib.common.core.model.ContentItem;
import lib.common.core.util.JsonParser;

import java.util.ArrayList;

import org.json.JSONException;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {


    Activity activity;
    private ArrayList<ContentItem> items = new ArrayList<>();


    public CommentAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {

        ContentItem item = getItem(position);
        holder.content.setText(item.getString(CommentKeys.commentKey, ""));
        holder.time.setText(item.getString(CommentKeys.commentDateKey, ""));
        try {
            // Replies arrive as a JSON string under childsKey. If parsing throws, the trace is
            // printed and the row shows no replies.
            holder.replyAdapter.setItems(JsonParser.parseList(item.getString(CommentKeys.childsKey, "")));
        } catch (JSONException e) {
            e.printStackTrace();
            holder.replyAdapter.setItems(new ArrayList<ContentItem>());
        }

    }

    public void setItems(ArrayList<ContentItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * One view type per position, so each holder and its nested reply list stay tied to one
     * comment position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView adds the view itself and
        // the parent's layout params apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cmt, parent, false);
        return new CommentViewHolder(v);
    }

    /**
     * Clears first, so the result matches setItems: the list becomes exactly the given items.
     */
    public void addItems(ArrayList<ContentItem> items) {
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            ContentItem item = items.get(i);
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    public ContentItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Built once per holder, so the nested list's layout manager and adapter are set up only at
     * creation, not on each bind.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView content, time;
        RecyclerView replyList;
        /** This row's own reply adapter. */
        ReplyAdapter replyAdapter;

        public CommentViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tvContent);
            time = itemView.findViewById(R.id.tvTime);
            replyList = itemView.findViewById(R.id.rcItemComment);
            // ReplyAdapter's constructor takes the activity but does not keep it.
            replyAdapter = new ReplyAdapter(activity);

            // Fixed size tells RecyclerView that adapter changes do not alter the reply list's own
            // size; the linear layout manager stacks replies vertically.
            replyList.setHasFixedSize(true);
            replyList.setItemAnimator(new DefaultItemAnimator());
            replyList.setLayoutManager(new LinearLayoutManager(activity));
            replyList.setAdapter(replyAdapter);

        }
    }
}
