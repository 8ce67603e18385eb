/*
 * Tests the category screen opened by tapping the first home category. They check its tabs, the
 * paging of the first tab's list, a failed page that loads on the next scroll to the end, the list
 * loading again when the activity is recreated, and a toast when the first page fails. Loads are
 * made to fail by stopping the server, which is later started again.
 */
package com.cyvano.minecrafte;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.cyvano.minecrafte.adapter.ItemAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import contentserver.ContentServer;
import lib.common.core.model.ContentItem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoryScreenTest extends AppTestBase {

    /** Taps "Mods" on the home screen; with the server down, the category screen starts offline. */
    private SubCategoryActivity openMods(boolean serverUp) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = home.findViewById(R.id.rcCategory);
        waitForRows(categories, 1);
        row(categories, 0).performClick();
        // Stopping after the tap but before the screen starts makes the screen's first page load
        // fail.
        if (!serverUp) server.stop();
        return startNext(home, SubCategoryActivity.class);
    }

    @Test
    public void showsATabPerMenuPagesThroughTheFirstAndOpensAnItem() throws Exception {
        SubCategoryActivity screen = openMods(true);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // One tab per menu served for Mods, in the served order.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Addons", tabs.getTabAt(0).getText().toString());
        assertEquals("Top Ten", tabs.getTabAt(1).getText().toString());

        RecyclerView list = screen.findViewById(R.id.list);
        ItemAdapter items = (ItemAdapter) list.getAdapter();
        // The first page holds 30 items.
        waitForRows(list, 30);
        assertEquals(30, items.getItemCount());
        server.stop(); // the next page fails, then loads on the next scroll to the end
        // Scrolling to the last row, position 29, asks for the next page.
        list.scrollToPosition(29);
        waitUntil(() -> "Network not connected!".equals(ShadowToast.getTextOfLatestToast()));
        // The new server is stored in the field, so AppTestBase.stopServer stops this one.
        server = ContentServer.start();
        server.useAsProxy();
        // Scrolling away and back to the end is what triggers the retried load.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        list.scrollToPosition(29);
        shadowOf(getMainLooper()).idle();
        // 33 rows are the 30 from the first page plus 3 from the second.
        waitForRows(list, 33);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < items.getItemCount(); i++) {
            assertEquals("1", items.getItem(i).getString("cat_id", ""));
            ids.add(items.getItem(i).getString("post_id", ""));
        }
        // 33 distinct post ids show the second page repeats no first-page item, and every row
        // carries cat_id 1.
        assertEquals(33, ids.size());

        row(list, 0).performClick();
        Intent open = startNext(screen, ItemDetailActivity.class).getIntent();
        assertEquals(items.getItem(0).getString("post_id", ""),
                ((ContentItem) open.getSerializableExtra("data")).getString("post_id", ""));
        // The intent carries the tab title as type and the home category name as category.
        assertEquals("Addons", open.getStringExtra("type"));
        assertEquals("Mods", open.getStringExtra("category"));
    }

    @Test
    public void listsTheItemsAgainWhenTheScreenIsRecreated() throws Exception {
        Intent open = openMods(true).getIntent();
        // recreate() destroys the activity and builds it again with the same intent, and the list
        // must fill to 30 rows again.
        SubCategoryActivity screen = Robolectric.buildActivity(SubCategoryActivity.class, open).setup().recreate().get();
        waitForRows((RecyclerView) screen.findViewById(R.id.list), 30);
    }

    @Test
    public void showsAFailedPageLoadInAToast() throws Exception {
        SubCategoryActivity screen = openMods(false);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Network not connected!", ShadowToast.getTextOfLatestToast());
        // The failed first page adds no rows.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
