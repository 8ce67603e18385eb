/*
 * Robolectric tests of the item detail screen for post 101, reached through the Mods category. One
 * test checks the name, like and download labels, the view recorded on opening, and each comment's
 * nested replies, including after the comment list is reloaded. The other likes the post twice and
 * saves a new comment, checking both the labels and the server's counts.
 */
package com.cyvano.minecrafte;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvano.minecrafte.adapter.ItemAdapter;

import lib.common.core.util.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ItemScreenTest extends AppTestBase {

    /** Opens post 101 ("Dragon Mounts") from the Mods category's first tab. */
    private ItemDetailActivity openPost101() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = home.findViewById(R.id.rcCategory);
        waitForRows(categories, 1);
        row(categories, 0).performClick();
        SubCategoryActivity category = startNext(home, SubCategoryActivity.class);
        RecyclerView list = category.findViewById(R.id.list);
        // Waiting for 30 rows before searching gives the list time to load the page that holds
        // post 101.
        waitForRows(list, 30);
        int i = 0;
        while (!((ItemAdapter) list.getAdapter()).getItem(i).getString("post_id", "").equals("101")) i++;
        row(list, i).performClick();
        return startNext(category, ItemDetailActivity.class);
    }

    /** Each comment row as "comment [its replies]". */
    private static List<String> comments(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView replies = (RecyclerView) row(list, i).findViewById(R.id.rcItemComment);
            List<String> texts = new ArrayList<>();
            for (int j = 0; j < replies.getAdapter().getItemCount(); j++) {
                texts.add(((TextView) row(replies, j).findViewById(R.id.tvContentReply)).getText().toString());
            }
            rows.add(((TextView) row(list, i).findViewById(R.id.tvContent)).getText() + " " + texts);
        }
        return rows;
    }

    private static String text(ItemDetailActivity item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePostCountsAViewAndListsCommentsWithTheirReplies() throws Exception {
        final ItemDetailActivity item = openPost101();
        assertEquals("Dragon Mounts", text(item, R.id.tvName));
        assertEquals("0", text(item, R.id.tvLike));
        assertEquals("121", text(item, R.id.tvDownload));
        RecyclerView list = item.findViewById(R.id.rcComment);
        waitForRows(list, 2);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Opening the post records a view in the background, so the label is polled until
                // it shows the new total, and then the server's count must match it.
                return text(item, R.id.tvView).equals("202");
            }
        });
        assertEquals(202, server.views("101"));
        assertEquals("[Great addon, the dragons fly well! [Thanks for playing!, How do I tame one?], "
                + "Works on 1.20. []]", comments(list).toString());

        // Reloaded with a reply gone from the first comment: each row shows its own replies.
        item.commentAdapter.setItems(JsonParser.parseList("[{\"comment\": \"Great addon, the dragons fly well!\","
                + " \"childs\": [{\"comment\": \"Thanks for playing!\"}]}, {\"comment\": \"Works on 1.20.\", \"childs\": []}]"));
        // The first row must now show one reply; a row still showing two would mean its reply list
        // was not rebound with the new items.
        assertEquals("[Great addon, the dragons fly well! [Thanks for playing!], Works on 1.20. []]",
                comments(list).toString());
    }

    @Test
    public void likesOnceAndSavesACommentKeepingEachRowsReplies() throws Exception {
        final ItemDetailActivity item = openPost101();
        final RecyclerView list = item.findViewById(R.id.rcComment);
        waitForRows(list, 2);
        comments(list); // lays the rows out, so the reload below binds them again

        item.findViewById(R.id.btnLike).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The like request is asynchronous, and the label turns "1" once the server has
                // answered.
                return text(item, R.id.tvLike).equals("1");
            }
        });
        item.findViewById(R.id.btnLike).performClick();
        assertEquals("You already liked this", ShadowToast.getTextOfLatestToast());
        // The pause gives a second like request, if one were sent, time to reach the server before
        // the count is checked.
        Thread.sleep(300);
        assertEquals(1, server.likes("101"));

        ((EditText) item.findViewById(R.id.edtComment)).setText("Can it fly higher?");
        item.findViewById(R.id.btnSend).performClick();
        // The new row appears only after the save, so three rows mean the server holds three
        // comments; the new one comes last with no replies.
        waitForRows(list, 3);
        assertEquals(3, server.commentCount("101"));
        assertEquals("[Great addon, the dragons fly well! [Thanks for playing!, How do I tame one?], "
                + "Works on 1.20. [], Can it fly higher? []]", comments(list).toString());
    }
}
