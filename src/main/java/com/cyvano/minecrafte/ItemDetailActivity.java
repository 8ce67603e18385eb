/*
 * Shows one post, which the launching Intent passes as a serialized ContentItem under "data", and
 * lets the user like it, comment on it and download its file. Every server call goes through run,
 * which puts the post id and any extra fields under "parram" in a FetchTask with a numbered
 * action. On success each callback updates the counters or the comment list; on failure it toasts
 * the message. Opening the screen counts a view and loads the comments, and sending a comment
 * reloads them. The download button opens the reward wheel, which answers through onDownload or
 * onWatchVideo.
 */
package com.cyvano.minecrafte;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvano.minecrafte.action.AdCallback;
import com.cyvano.minecrafte.action.RewardCallback;
import com.cyvano.minecrafte.adapter.CommentAdapter;
import com.cyvano.minecrafte.fragment.WheelDialogFragment;
import com.cyvano.minecrafte.keys.CommentKeys;
import com.cyvano.minecrafte.keys.PostKeys;
import com.cyvano.minecrafte.remote.AppPrefs;
import com.cyvano.minecrafte.remote.FetchTask;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import lib.common.core.model.ContentItem;
import lib.common.core.task.ApiCallback;

import java.util.ArrayList;

/**
 * One post: its details and counts, a like, its comments, and the download behind the reward
 * wheel or a rewarded video.
 */
public class ItemDetailActivity extends SwipeBackActivity implements RewardCallback {

    /**
     * The post as sent by the caller. Its postId is read once in onCreate and keys every request
     * and the stored like flag.
     */
    ContentItem item;
    String postId;
    TextView likeText, downloadText, viewText;
    EditText commentEdit;
    CommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry the post under "data": with no such extra this is null, and the
        // next line throws.
        item = (ContentItem) getIntent().getSerializableExtra("data");
        postId = item.getString(PostKeys.postIdKey, "");
        setContentView(R.layout.activity_item_detail);
        // The title comes from the caller's "category" extra, not from the post.
        setTitle(getIntent().getStringExtra("category"));

        ((TextView) findViewById(R.id.tvName)).setText(item.getString(PostKeys.nameKey, ""));
        ((TextView) findViewById(R.id.tvDescription)).setText(item.getString(PostKeys.descriptionKey, ""));
        ((TextView) findViewById(R.id.tvVersion)).setText(item.getString(PostKeys.versionKey, "")
                + " - MCPE " + item.getString(PostKeys.mcVersionKey, ""));
        likeText = findViewById(R.id.tvLike);
        downloadText = findViewById(R.id.tvDownload);
        viewText = findViewById(R.id.tvView);
        // The counters start from the values carried in the post and are replaced by the server's
        // once count or like succeeds.
        likeText.setText(item.getString(PostKeys.postLikeKey, ""));
        downloadText.setText(item.getString(PostKeys.downloadKey, ""));
        viewText.setText(item.getString(PostKeys.viewsKey, ""));
        ImageLoader.getInstance().displayImage(item.getString(PostKeys.imageKey, ""),
                (ImageView) findViewById(R.id.img), MyApplication.defaultImageOptions());

        commentAdapter = new CommentAdapter(this);
        RecyclerView comments = findViewById(R.id.rcComment);
        comments.setNestedScrollingEnabled(false);
        comments.setLayoutManager(new LinearLayoutManager(this));
        comments.setAdapter(commentAdapter);
        commentEdit = findViewById(R.id.edtComment);

        findViewById(R.id.btnLike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardWheel();
            }
        });

        AdsManager ads = AdsManager.getInstance(this);
        // The banner result is ignored, so the screen behaves the same whether or not a banner
        // appears.
        ads.showBanner((ViewGroup) findViewById(R.id.lnBannerView), AdSize.BANNER, new AdCallback() {
            @Override
            public void onResult(boolean shown) {
            }
        });
        ads.reloadFullAd();
        // The rewarded ad is reloaded on every open, and onWatchVideo later shows it.
        ads.reloadRewardedAd();
        // Every onCreate sends one view count and then fetches the comments. The two requests run
        // independently of each other.
        count("views", 4);
        loadComments();
    }

    /**
     * Builds a fresh parameter item that holds only the post id. Callers add their own fields to
     * it, so one request's fields never reach another.
     */
    private ContentItem postParams() {
        ContentItem params = new ContentItem();
        params.putString(PostKeys.postIdKey, postId);
        return params;
    }

    /**
     * Runs one server request with params under the key "parram". The action number selects the
     * request: 3 is the like, 6 loads the comments and 7 sends a comment.
     */
    private void run(int action, ContentItem params, ApiCallback callback) {
        FetchTask task = new FetchTask(callback, action, this);
        task.addParam("parram", params);
        task.start();
    }

    /** Counts a view (action 4) or a download (action 5) and shows the server's counts. */
    void count(String type, int action) {
        ContentItem params = postParams();
        // type is "views" with action 4, or "download" with action 5.
        params.putString("type", type);
        run(action, params, new ToastCallback() {
            @Override
            public void onSuccess(int status, Object data, String message) {
                ContentItem counts = (ContentItem) data;
                // If the reply lacks a count, the label keeps its current text, because that text
                // is the fallback.
                viewText.setText(counts.getString(PostKeys.viewsKey, viewText.getText().toString()));
                downloadText.setText(counts.getString(PostKeys.downloadKey, downloadText.getText().toString()));
            }
        });
    }

    void like() {
        // A stored flag per post id blocks a second like from this device without sending a
        // request.
        if (AppPrefs.isLiked(postId, this)) {
            Toast.makeText(this, R.string.already_liked, Toast.LENGTH_SHORT).show();
            return;
        }
        run(3, postParams(), new ToastCallback() {
            @Override
            public void onSuccess(int status, Object data, String message) {
                // The flag is saved only after the server accepts the like, so a failed request
                // can be retried.
                AppPrefs.saveLike(postId, ItemDetailActivity.this, true);
                // Unlike count, a reply without a like count blanks the label, because the
                // fallback here is "".
                likeText.setText(((ContentItem) data).getString(PostKeys.postLikeKey, ""));
            }
        });
    }

    void loadComments() {
        run(6, postParams(), new ToastCallback() {
            @Override
            public void onSuccess(int status, Object data, String message) {
                // The cast checks only that the reply is an ArrayList. Its elements are taken as
                // ContentItem without a check.
                commentAdapter.setItems((ArrayList<ContentItem>) data);
            }
        });
    }

    void sendComment() {
        String text = commentEdit.getText().toString().trim();
        // Blank or whitespace-only input sends nothing.
        if (text.isEmpty()) return;
        ContentItem params = postParams();
        params.putString(CommentKeys.commentKey, text);
        run(7, params, new ToastCallback() {
            @Override
            public void onSuccess(int status, Object data, String message) {
                // The box is cleared and the whole list refetched only after the server accepts
                // the comment, so a failed send keeps the text for another try.
                commentEdit.setText("");
                loadComments();
            }
        });
    }

    void showRewardWheel() {
        // The wheel gets the file link and this activity as its RewardCallback, and it answers
        // through onDownload or onWatchVideo.
        new WheelDialogFragment(item.getString(PostKeys.fileKey, ""), this).show(getSupportFragmentManager(), "wheel");
    }

    @Override
    public void onDownload() {
        download();
    }

    @Override
    public void onWatchVideo() {
        // The download starts only from RewardListener.onRewardedVideoCompleted. Closing the video
        // early or a failed load starts nothing.
        AdsManager.getInstance(this).showRewardedAdWithListener(new RewardListener());
    }

    /** Opens the post's file and counts the download. */
    void download() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getString(PostKeys.fileKey, ""))));
        // The count is sent after startActivity returns, so each opening of the file adds one
        // download on the server.
        count("download", 5);
    }

    /** A task whose failure message is shown in a toast. */
    private abstract class ToastCallback extends ApiCallback {
        @Override
        public void onFailure(int status, String message) {
            // All requests on this screen share this failure path: the message is shown in a long
            // toast, and subclasses supply only onSuccess.
            Toast.makeText(ItemDetailActivity.this, message, Toast.LENGTH_LONG).show();
        }
    }

    /** Downloads once the rewarded video is watched to its end. */
    private class RewardListener implements RewardedVideoAdListener {
        @Override
        public void onRewardedVideoCompleted() {
            // The download runs on completion of the video. onRewarded is left empty and starts
            // nothing.
            download();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
        }

        @Override
        public void onRewardedVideoAdLoaded() {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
        }
    }
}
