/*
 * Lists content posts with thumbnail, name and like, download and view counts, and shows a banner
 * ad inside the first row. setItems and addItems both shuffle the whole list after changing it, so
 * the order is random on each load. Binding reads a per-device liked flag to adjust the like count
 * shown, and runs a shimmer while the thumbnail loads. Tapping a row opens ItemDetailActivity with
 * the post, the category string given at construction and the host's type title.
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

import com.cyvano.minecrafte.AdsManager;
import com.cyvano.minecrafte.ItemDetailActivity;
import com.cyvano.minecrafte.MyApplication;
import com.cyvano.minecrafte.R;
import com.cyvano.minecrafte.SubCategoryActivity;
import com.cyvano.minecrafte.action.AdCallback;
import com.cyvano.minecrafte.remote.AppPrefs;
import com.cyvano.minecrafte.keys.CategoryKeys;
import com.cyvano.minecrafte.keys.PostKeys;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import lib.common.core.model.ContentItem;

import java.util.ArrayList;
import java.util.Collections;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    /**
     * Counts binds of any row.
     */
    int bindCount;
    /**
     * This and likeCount are scratch values rewritten on every bind; they hold only the last bound
     * row's values and carry nothing between rows.
     */
    boolean liked;


    Activity activity;
    /**
     * Sent as the "type" extra on click; stays empty when the one-argument constructor is used.
     */
    String category = "";
    int likeCount = 0;

    private ArrayList<ContentItem> items = new ArrayList<>();
    LayoutInflater inflater;

    public ItemAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public ItemAdapter(Activity activity, String category) {
        this.category = category;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Only row 0 keeps its banner container; other rows hide it. Since each position has its
        // own view type, row 0's holder is never reused for another row.
        if (position != 0) {
            holder.bannerLayout.setVisibility(View.GONE);
        }

        bindCount++;

        // The banner is requested only while fewer than three binds have happened in total,
        // counting every row. Example: binds of rows 0, 1 and 2 push bindCount to 3, so a later
        // rebind of row 0 asks for no new ad.
        if (bindCount < 3 && position==0) {

            // Retry the banner once if the first attempt was not shown
            AdsManager.getInstance(activity).showBanner(holder.bannerLayout, AdSize.BANNER, new AdCallback() {
                @Override
                public void onResult(boolean shown) {
                    if (!shown) {
                        AdsManager.getInstance(activity).showBanner(holder.bannerLayout, AdSize.BANNER, new AdCallback() {
                            @Override
                            public void onResult(boolean shown) {

                            }
                        });
                    }
                }
            });


        }
        ContentItem item = getItem(position);

        holder.likeText.setText(item.getString(PostKeys.postLikeKey, ""));
        holder.downloadText.setText(item.getString(PostKeys.downloadKey, ""));
        holder.viewText.setText(item.getString(PostKeys.viewsKey, ""));

        // A post liked on this device shows one more like than the server count
        liked = AppPrefs.isLiked(item.getString(PostKeys.postIdKey, ""), activity);
        // The like field must hold a decimal integer; parseInt throws NumberFormatException for
        // anything else, including the empty default. Example: a server count of "12" on a liked
        // post shows "13".
        likeCount = Integer.parseInt(item.getString(PostKeys.postLikeKey, ""));
        if (liked){
            likeCount++;
            holder.likeText.setText("" + likeCount);
        }
        holder.nameText.setText(item.getString(CategoryKeys.nameKey, ""));
        // The shimmer runs from load start until the load completes, fails or is cancelled, so
        // every ending path stops it.
        ImageLoader.getInstance().displayImage(item.getString(CategoryKeys.thumbnailKey, ""),
                holder.thumbnail, MyApplication.defaultImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.shimmerLayout.startShimmer();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.shimmerLayout.stopShimmer();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.shimmerLayout.stopShimmer();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.shimmerLayout.stopShimmer();
                    }
                });
    }


    /**
     * Appends, then shuffles the combined list, so rows already shown may move too.
     */
    public void addItems(ArrayList<ContentItem> items) {
        this.items.addAll(items);
        Collections.shuffle(this.items);
        notifyDataSetChanged();


    }

    /**
     * Replaces the list and shuffles it; the order differs from the input and between calls.
     */
    public void setItems(ArrayList<ContentItem> items) {
        this.items.clear();
        this.items.addAll(items);
        Collections.shuffle(this.items);
        notifyDataSetChanged();

    }

    /**
     * Each position has its own view type; this keeps the banner-bearing holder of row 0 apart
     * from the other rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item, parent, false);
        return new ItemViewHolder(v);
    }

    public ContentItem getItem(int position) {
        return items.get(position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        TextView likeText;
        TextView downloadText;
        TextView viewText;
        ShimmerFrameLayout shimmerLayout;

        LinearLayout bannerLayout;


        public ItemViewHolder(View itemView) {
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
                    // The item is looked up at click time through getAdapterPosition.
                    ContentItem item = getItem(getAdapterPosition());

                    // Starts loading the full image, with no listener, before the detail screen
                    // opens.
                    ImageLoader.getInstance().loadImage(item.getString(CategoryKeys.imageKey, ""), null);
                    Intent i = new Intent(activity, ItemDetailActivity.class);
                    i.putExtra("data", item);
                    i.putExtra("type", category);
                    // Casts the host to SubCategoryActivity; with any other host activity a click
                    // throws ClassCastException.
                    i.putExtra("category", ((SubCategoryActivity) activity).getTypeTitle());
                    activity.startActivityForResult(i, 1);

                }
            });
        }
    }
}
