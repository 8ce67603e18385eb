/*
 * Shows one sub-category's content items as a scrolling list that loads from the server a page at
 * a time. onCreateView builds the list once and starts the first load. It also adds a scroll
 * listener that calls loadNextPage when the end of the list comes into view. The page number, page
 * size and hasMore flag come from LoadingFragment, and hasMore also acts as a guard so that at
 * most one request is in flight. The sub-category item travels in the fragment arguments under
 * "data".
 */
package com.cyvano.minecrafte.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvano.minecrafte.MyApplication;
import com.cyvano.minecrafte.R;
import com.cyvano.minecrafte.SubCategoryActivity;
import com.cyvano.minecrafte.adapter.ItemAdapter;
import com.cyvano.minecrafte.remote.FetchTask;
import lib.common.core.model.ContentItem;
import lib.common.core.task.ApiCallback;
import lib.common.core.task.BaseTask;

import java.util.ArrayList;

public class CategoryListFragment extends LoadingFragment {
    RecyclerView recyclerView;
    ItemAdapter adapter;

    /**
     * Sub-category item. Its "name" labels the adapter and the tracked event, and its "cat_id"
     * selects the category in each request.
     */
    ContentItem arguments;

    /** Used by Android when it recreates the fragment; the sub-category comes from its arguments. */
    public CategoryListFragment() {
    }

    @SuppressLint("ValidFragment")
    public CategoryListFragment(ContentItem _arguments) {
        arguments = _arguments;
        Bundle args = new Bundle();
        args.putSerializable("data", _arguments);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is returned as it is, so loaded pages are kept and no
        // second first-page request starts.
        if (rootView != null) return rootView;

        // Read back from the arguments so that an instance made by the no-argument constructor
        // also gets the item.
        arguments = (ContentItem) getArguments().getSerializable("data");
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        adapter = new ItemAdapter(getActivity(), arguments.getString("name", ""));
        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // For example, 30 items loaded, 8 on screen and the first visible at 22 gives 8 +
                // 22 = 30 >= 30, so the next page is requested.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    // A list shorter than one page, such as 12 items, never starts a request from
                    // scrolling.
                    if (totalItemCount >= perPage) {
                        loadNextPage();
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        loadNextPage();

        // The cast needs the host to be a SubCategoryActivity; any other activity throws
        // ClassCastException here.
        MyApplication.getInstance().trackEvent("Screen", ((SubCategoryActivity) getActivity()).getTypeTitle(), arguments.getString("name", ""));
        return rootView;
    }

    public void loadNextPage() {
        if (!hasMore) {

            return;
        }
        // Cleared before the request so scroll events during loading don't start duplicate
        // requests. It is set again when a full page arrives or the request fails.
        hasMore = false;
        BaseTask request = new FetchTask(new ApiCallback() {
            @Override
            public void onSuccess(int status, Object data, String message) {
                super.onSuccess(status, data, message);
                hideProgressBar();

                ArrayList items = (ArrayList) data;
                if (page == 0) {
                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                }

                if (adapter.getItemCount() == 0) {
                    showContent();
                } else {
                    hideContent();
                }

                // A page shorter than perPage leaves hasMore false, so paging stops.
                if (items.size() == perPage) {
                    // For example, page 1 returning 30 items moves page to 2 for the next request.
                    page++;
                    hasMore = true;
                }
            }

            @Override
            public void onFailure(int status, String message) {
                super.onFailure(status, message);

                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                hideProgressBar();
                // page is not advanced, so the next scroll retries the same page.
                hasMore = true;
            }
        }, 1, getActivity());
        ContentItem params = new ContentItem();
        // The request names the category, the page size and the page number, wrapped under the key
        // "parram".
        params.putString("cat", arguments.getString("cat_id", ""));
        params.putInt("per_page", perPage);
        params.putInt("page", page);
        request.addParam("parram", params);
        request.execute();

        // Both callbacks call hideProgressBar, so the bar goes away after either outcome.
        showProgressBar();
    }
}
