/*
 * Builds the home screen: a banner pager, a category list and a top-ten list, each filled by its
 * own adapter. On creation it sets up the ad SDKs and fetches the ads config. It then sends two
 * independent FetchTasks, action 0 for the categories and action 9 for the top ten. Each one fills
 * its list on success or toasts the message on failure. When a screen started with request code 1
 * returns, the full-screen ad is shown.
 */
package com.cyvano.minecrafte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.cyvano.minecrafte.adapter.BannerPagerAdapter;
import com.cyvano.minecrafte.adapter.CategoryAdapter;
import com.cyvano.minecrafte.adapter.TopTenAdapter;
import com.cyvano.minecrafte.remote.FetchTask;

import lib.common.core.model.ContentItem;
import lib.common.core.task.ApiCallback;

import java.util.ArrayList;

/**
 * Home screen: the bundled banners, the categories and the top ten. A screen opened from here
 * for result 1 brings the full-screen ad when it returns.
 */
public class MainActivity extends AppCompatActivity {

    CategoryAdapter categoryAdapter;
    TopTenAdapter topTenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ((ViewPager) findViewById(R.id.bannerPager)).setAdapter(new BannerPagerAdapter(this));
        categoryAdapter = new CategoryAdapter(this);
        topTenAdapter = new TopTenAdapter(this);
        setUpList(R.id.rcCategory, categoryAdapter);
        setUpList(R.id.rcTopTen, topTenAdapter);

        // The SDKs are set up before the ads config is fetched, both on the same AdsManager
        // singleton.
        AdsManager.getInstance(this).initSdks(this);
        AdsManager.getInstance(this).fetchAdsConfig();
        new FetchTask(new ListCallback() {
            @Override
            public void onSuccess(int status, Object data, String message) {
                // The cast checks only that the reply is an ArrayList. Its elements are taken as
                // ContentItem without a check.
                categoryAdapter.setItems((ArrayList<ContentItem>) data);
            }
        }, 0, this).start();
        new FetchTask(new ListCallback() {
            @Override
            public void onSuccess(int status, Object data, String message) {
                topTenAdapter.setItems((ArrayList<ContentItem>) data);
            }
        }, 9, this).start();
    }

    /**
     * Both lists share this setup: a vertical LinearLayoutManager, nested scrolling turned off,
     * and the given adapter.
     */
    private void setUpList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findViewById(id);
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the ad appears whatever the result code or data. A
        // plain Back from that screen brings it too.
        if (requestCode == 1) {
            AdsManager.getInstance(this).showFullAd();
        }
    }

    /** A list request whose failure message is shown in a toast. */
    private abstract class ListCallback extends ApiCallback {
        @Override
        public void onFailure(int status, String message) {
            // Either list's failure shows the message in a long toast and leaves that list empty.
            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
        }
    }
}
