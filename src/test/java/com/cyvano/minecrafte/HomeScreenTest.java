/*
 * Robolectric test of the home screen. It waits for the category and top-ten lists to fill, then
 * checks each category row's count text, one row's icon and the ten-row cap. Finally it clicks the
 * first row of each list and checks which screen opens and what it is given.
 */
package com.cyvano.minecrafte;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import lib.common.core.model.ContentItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void listsEnabledCategoriesAndTopTenAndOpensThem() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = home.findViewById(R.id.rcCategory);
        RecyclerView topTen = home.findViewById(R.id.rcTopTen);
        waitForRows(categories, 1);
        waitForRows(topTen, 1);

        List<String> rows = new ArrayList<>();
        // Each category row's count label is read in adapter order, so the joined string below
        // also checks the ordering.
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) row(categories, i).findViewById(R.id.tvCount)).getText().toString());
        }
        // The stand-in has nine categories; "legacy" is disabled, "packs" has no count.
        assertEquals("[44 Mods, 3 Maps, 1 Textures, 1 Servers, 2 Seeds, 1 Builder, "
                + "coming soon 100+ Packs, 1 Skins]", rows.toString());
        ImageView icon = (ImageView) row(categories, 5).findViewById(R.id.img);
        // Drawables loaded from the same resource share a ConstantState, so comparing those checks
        // the icon without comparing bitmaps; row 5 is "1 Builder".
        assertSame(home.getResources().getDrawable(R.drawable.building).getConstantState(),
                icon.getDrawable().getConstantState());
        // Sub-category "5" has eleven posts: the list shows ten.
        assertEquals(10, topTen.getAdapter().getItemCount());

        row(categories, 0).performClick();
        // The first category row is "Mods", so the screen started from it must carry that title.
        SubCategoryActivity category = startNext(home, SubCategoryActivity.class);
        assertEquals("Mods", category.getTypeTitle());

        row(topTen, 0).performClick();
        ItemDetailActivity item = startNext(home, ItemDetailActivity.class);
        assertEquals("5", ((ContentItem) item.getIntent().getSerializableExtra("data")).getString("cat_id", ""));
    }
}
