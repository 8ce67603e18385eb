/*
 * Shows one category, passed as a serialized ContentItem under "data". The title is the category's
 * name. Its "menus" JSON text is parsed into items that a CategoryPagerAdapter turns into pages,
 * and a TabLayout is bound to the pager.
 */
package com.cyvano.minecrafte;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.cyvano.minecrafte.adapter.CategoryPagerAdapter;
import com.cyvano.minecrafte.keys.CategoryKeys;

import lib.common.core.model.ContentItem;
import lib.common.core.util.JsonParser;

import org.json.JSONException;

/**
 * One category: a tab per entry of its "menus", each listing that sub-category's items.
 */
public class SubCategoryActivity extends SwipeBackActivity {

    ContentItem category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before setTitle, because getTypeTitle reads it.
        category = (ContentItem) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_sub_category);
        setTitle(getTypeTitle());

        ViewPager pager = findViewById(R.id.viewPager);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        try {
            // A missing menus field falls back to the text "[]". Malformed JSON leaves the adapter
            // without items, and the error is only reported to analytics.
            adapter.setItems(JsonParser.parseList(category.getString(CategoryKeys.menusKey, "[]")));
        } catch (JSONException e) {
            MyApplication.getInstance().trackException(e);
        }
    }

    public String getTypeTitle() {
        return category.getString(CategoryKeys.nameKey, "");
    }
}
