/*
 * Shows at most ten posts, picked at random by shuffling the full list. Rows use the same layout
 * as the item list, but the banner slot is always hidden. Binding fills the name and counts, adds
 * one to the like count for posts liked on this device, and runs a shimmer while the thumbnail
 * loads. Tapping a row opens ItemDetailActivity with the post, a fixed type string and the post's
 * name as category.
 */
package com.cyvano.minecrafte.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvano.minecrafte.ItemDetailActivity;
import com.cyvano.minecrafte.MyApplication;
import com.cyvano.minecrafte.R;
import com.cyvano.minecrafte.remote.AppPrefs;
import com.cyvano.minecrafte.keys.CategoryKeys;
import com.cyvano.minecrafte.keys.PostKeys;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import lib.common.core.model.ContentItem;

import java.util.ArrayList;
import java.util.Collections;

public class TopTenAdapter extends RecyclerView.Adapter<TopTenAdapter.TopTenViewHolder> {
    /**
     * Scratch values overwritten on each bind; only the last bound row's values remain.
     */
    boolean liked;


    Activity activity;
    int likeCount = 0;

    private ArrayList<ContentItem> items = new ArrayList<>();

    LayoutInflater inflater;

    public TopTenAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }


    @Override
    public int getItemCount() {
        // Caps the rows at ten: with 25 items the list shows 10, and because the list is shuffled
        // those ten vary per load. With fewer than ten items, all are shown.
        if (items.size() > 10) {
            return 10;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(final TopTenViewHolder holder, int position) {

        // The shared row layout carries a banner slot that this list never uses. Holders here are
        // reused across positions, so the slot is hidden on every bind.
        holder.bannerLayout.setVisibility(View.GONE);

        ContentItem item = getItem(position);

        holder.nameText.setText(item.getString(PostKeys.nameKey, ""));
        holder.likeText.setText(item.getString(PostKeys.postLikeKey, ""));
        holder.downloadText.setText(item.getString(PostKeys.downloadKey, ""));
        holder.viewText.setText(item.getString(PostKeys.viewsKey, ""));

        // A post liked on this device shows one more like than the server count
        liked = AppPrefs.isLiked(item.getString(PostKeys.postIdKey, ""), activity);
        // parseInt needs a decimal integer in the like field and throws NumberFormatException
        // otherwise, the empty default included; a liked post with "7" shows "8".
        likeCount = Integer.parseInt(item.getString(PostKeys.postLikeKey, ""));
        if (liked){
            likeCount++;
            holder.likeText.setText("" + likeCount);
        }

        // Every end of the load, whether success, failure or cancel, stops the shimmer that the
        // start began.
        ImageLoader.getInstance().displayImage(item.getString(PostKeys.thumbnailKey, ""),
                holder.thumbnail, MyApplication.defaultImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        holder.shimmerLayout.startShimmer();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.shimmerLayout.stopShimmer();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        holder.shimmerLayout.stopShimmer();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        holder.shimmerLayout.stopShimmer();
                    }
                });
    }


    /**
     * Replaces and shuffles, so the first ten rows differ between calls.
     */
    public void setItems(ArrayList<ContentItem> items) {
        this.items.clear();
        this.items.addAll(items);
        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }

    @Override
    public TopTenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item, parent, false);

        return new TopTenViewHolder(v);
    }

    /**
     * Clears before adding, so it behaves the same as setItems rather than appending.
     */
    public void addItems(ArrayList<ContentItem> items) {
        this.items.clear();
        this.items.addAll(items);
        Collections.shuffle(this.items);
        notifyDataSetChanged();
    }

    public ContentItem getItem(int position) {
        return items.get(position);
    }

    public class TopTenViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView likeText;
        TextView downloadText;
        TextView viewText;
        ImageView thumbnail;
        ShimmerFrameLayout shimmerLayout;
        LinearLayout bannerLayout;


        public TopTenViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img);
            nameText = itemView.findViewById(R.id.tvName);
            likeText = itemView.findViewById(R.id.tvLike);
            downloadText = itemView.findViewById(R.id.tvDownload);
            viewText = itemView.findViewById(R.id.tvView);
            shimmerLayout = itemView.findViewById(R.id.layoutShimmer);
            bannerLayout = itemView.findViewById(R.id.lnBannerView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up at click time through getAdapterPosition, so it matches the row
                    // now shown.
                    ContentItem item = getItem(getAdapterPosition());
                    String imageUrl = item.getString(CategoryKeys.imageKey, "");
                    // Starts loading the full image, with no listener, before the detail screen
                    // opens.
                    ImageLoader.getInstance().loadImage(imageUrl, null);
                    Intent i = new Intent(activity, ItemDetailActivity.class);
                    i.putExtra("data", item);
                    // The type extra is a fixed string here, while the category extra is the
                    // post's own name.
                    i.putExtra("type", "smalllisst");
                    i.putExtra("category", item.getString(CategoryKeys.nameKey, ""));
                    activity.startActivityForResult(i, 1);
                }
            });
        }
    }
}
