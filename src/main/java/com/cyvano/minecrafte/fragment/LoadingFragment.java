/*
 * Base fragment that holds paging state and the progress bar and content view toggles used by list
 * screens. onViewCreated looks up the progress bar inside rootView, which subclasses set in
 * onCreateView. While a view is not found, the show and hide methods do nothing. The task
 * callbacks hide the progress bar on either outcome.
 */
package com.cyvano.minecrafte.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyvano.minecrafte.R;
import com.cyvano.minecrafte.remote.TaskMarker;

import common.app.core.ui.BaseFragment;

public class LoadingFragment extends BaseFragment implements TaskMarker {
    protected View progressBar;
    protected View contentView;
    protected View rootView;

    /**
     * Paging starts at page 1 with 30 items a page. Subclasses keep hasMore false while a load
     * runs and after a short page arrives.
     */
    int page = 1;
    int perPage = 30;
    Boolean hasMore = true;

    private final Runnable hideProgress = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };

    public void showProgressBar() {
        if (progressBar == null) {
            return;
        }
        // For example, a hide posted at 0 s and a show at 0.5 s leave the bar visible.
        progressBar.removeCallbacks(hideProgress);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (progressBar == null) {
            return;
        }
        // Hiding is delayed by one second. Showing the bar again within that second cancels it.
        progressBar.postDelayed(hideProgress, 1000);
    }

    public void hideContent() {
        if (contentView == null) {
            return;
        }
        contentView.setVisibility(View.GONE);
    }

    public void showContent() {
        if (contentView == null) {
            return;
        }
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView == null) return;
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    @Override
    public void onFailure(int status, String message) {
        super.onFailure(status, message);
        this.hideProgressBar();
    }

    @Override
    public void onSuccess(int status, Object data, String message) {
        super.onSuccess(status, data, message);
        this.hideProgressBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
