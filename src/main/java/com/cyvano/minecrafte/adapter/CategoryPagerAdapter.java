/*
 * Builds one CategoryListFragment page per category item, titled by the item's name field;
 * setItems replaces the whole list and refreshes the pager.
 */
package com.cyvano.minecrafte.adapter;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvano.minecrafte.fragment.CategoryListFragment;
import com.cyvano.minecrafte.fragment.LoadingFragment;
import lib.common.core.model.ContentItem;

import java.util.ArrayList;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<ContentItem> items = new ArrayList<>();

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LoadingFragment getItem(int i) {

        // A new fragment is made each time the pager asks for a page.
        return new CategoryListFragment(items.get(i));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getString("name", "");
    }

    public void setItems(ArrayList<ContentItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no page fragment state, so nothing is restored
        // when the pager is recreated.
        return null;
    }
}
