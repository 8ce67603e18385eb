/*
 * Shows content categories as tiles, each with an icon and a caption made of a count and a name.
 * setItems copies in only the categories not flagged as disabled and refreshes. onBindViewHolder
 * picks a bundled drawable from the category id, or falls back to the item's image URL. Tapping a
 * tile opens SubCategoryActivity with that category, using request code 1.
 */
package com.cyvano.minecrafte.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvano.minecrafte.MyApplication;
import com.cyvano.minecrafte.R;
import com.cyvano.minecrafte.SubCategoryActivity;
import com.cyvano.minecrafte.keys.CategoryKeys;
import com.nostra13.universalimageloader.core.ImageLoader;
import lib.common.core.model.ContentItem;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Activity activity;

    private ArrayList<ContentItem> items = new ArrayList<>();
    LayoutInflater inflater;

    public CategoryAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        ContentItem item = getItem(position);

        // -1 marks that there is no bundled icon; ids outside the seven listed cases keep it and
        // take the image-loader branch below.
        int iconRes = -1;
        switch (item.getString(CategoryKeys.idKey, "")) {
            case "mods":
                iconRes = R.drawable.mods;
                break;

            case "maps":
                iconRes = R.drawable.maps;
                break;

            case "textures":
                iconRes = R.drawable.textures;
                break;

            case "servers":
                iconRes = R.drawable.servers;
                break;

            case "seeds":
                iconRes = R.drawable.seeds;
                break;

            case "builder":
                iconRes = R.drawable.building;
                break;

            case "packs":
                iconRes = R.drawable.packs;
                break;

        }

        if (iconRes != -1) {
            holder.thumbnail.setImageResource(iconRes);
        } else {
            // No bundled icon for this category: load its image from the item
            ImageLoader.getInstance().displayImage(item.getString(CategoryKeys.imageKey, ""),
                    holder.thumbnail, MyApplication.defaultImageOptions());
        }
        // The caption is the count, a space, then the name: for count "120" and name "Mods" it
        // reads "120 Mods". A missing count puts the fixed default text in front of the name.
        holder.countText.setText(item.getString(CategoryKeys.countKey, "coming soon 100+") + " " + item.getString(CategoryKeys.nameKey, ""));
    }

    /**
     * Replaces the list with the enabled items only; an item without disableKey counts as enabled
     * because the default is false.
     */
    public void setItems(ArrayList<ContentItem> items) {
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            ContentItem item = items.get(i);
            if (!item.getBoolean(CategoryKeys.disableKey, false)) {
                this.items.add(item);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.category, parent, false);

        return new CategoryViewHolder(v);
    }

    public ContentItem getItem(int position) {
        return items.get(position);
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView countText;
        ImageView thumbnail;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.tvCount);
            thumbnail = itemView.findViewById(R.id.img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time through getAdapterPosition, so the item
                    // sent is the one now shown in this row.
                    Intent i = new Intent(activity, SubCategoryActivity.class);
                    i.putExtra("data", getItem(getAdapterPosition()));
                    activity.startActivityForResult(i, 1);
                }
            });

        }
    }
}
