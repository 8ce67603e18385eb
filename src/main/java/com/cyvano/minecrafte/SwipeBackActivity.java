/*
 * A base activity that wraps each subclass layout in a swipe-to-go-back container. setContentView
 * inflates activity_swipe_back, puts the subclass layout inside swipe_layout, makes its toolbar
 * the action bar, and then wires the swipe controls. Pull-to-back starts disabled. A touch down on
 * touch_swipe_enable locks the layout and enables pulling; a touch down on touch_swipe_disable
 * undoes both. lockListener hears each change. Swipe progress fades the dimmed swipe_bg.
 */
package com.cyvano.minecrafte;

import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.cyvano.minecrafte.action.SwipeBackLayout;
import com.cyvano.minecrafte.remote.TaskMarker;

public class SwipeBackActivity extends AppCompatActivity implements TaskMarker {
private SwipeBackLayout swipeLayout;
    public Toolbar toolbar;
    /**
     * Optional; every call site checks it for null before notifying.
     */
    SwipeLockListener lockListener;

/**
 * Must run after setContentView has put the container views in place, since it looks them all up
 * by id.
 */
void initSwipeLayout(){

    swipeLayout = findViewById(R.id.swipe_layout);

    swipeLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);

    swipeLayout.setEnablePullToBack(false);

    findViewById(R.id.touch_swipe_enable).setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
                swipeLayout.setLocked(true);
                swipeLayout.setEnablePullToBack(true);
                if(lockListener!=null) lockListener.onLockChanged(true);
            }
            // Returning false does not consume the touch, so normal touch handling continues after
            // the lock state changes.
            return false;
        }
    });

    findViewById(R.id.touch_swipe_disable).setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                swipeLayout.setLocked(false);
                swipeLayout.setEnablePullToBack(false);
                if(lockListener!=null) lockListener.onLockChanged(false);
            }
            return false;
        }
    });

    // A semi-transparent black layer that onSwipe fades as the page moves.
    findViewById(R.id.swipe_bg).setBackgroundColor(Color.parseColor("#bb000000"));

    swipeLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
        @Override
        public void onSwipe(float offSetPixel, float percentage) {
            // fade the dimmed background as the page is dragged away
            final ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(findViewById(R.id.swipe_bg));
            // Alpha follows the drag: at percentage 0.25 the layer is at alpha 0.75. A zero
            // duration applies it at once.
            viewPropertyAnimatorCompat.alpha(1.0f - percentage);
            viewPropertyAnimatorCompat.setDuration(0L);
            viewPropertyAnimatorCompat.start();
            // Back at rest, the listener is told the layout is unlocked, although swipeLayout's
            // own lock flag is not changed here.
            if(percentage<=0) {
                if(lockListener!=null) lockListener.onLockChanged(false);
            }
        }
    });
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
        // The toolbar's back icon sends android.R.id.home, which closes the activity.
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
    }
}

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Always sets activity_swipe_back as the real content, then inflates the requested layout
     * without a parent and adds it to swipe_layout. A view with id toolbar in that layout becomes
     * the support action bar. Each call also tracks a screen under the activity's simple class
     * name.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_swipe_back);

        swipeLayout = findViewById(R.id.swipe_layout);
        View root = LayoutInflater.from(this).inflate(layoutResID, null);
        toolbar = root.findViewById(R.id.toolbar);

        //setup toolbar
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setSubtitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.btn_back);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        swipeLayout.addView(root);

        initSwipeLayout();



        MyApplication.getInstance().trackScreen(this.getClass().getSimpleName());

    }

    @Override
    public void setTitle(int titleId) {
        // Goes to the support action bar, so it relies on a toolbar having been set in
        // setContentView.
        getSupportActionBar().setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }


    /**
     * Receives true when pull-to-back is switched on and false when it is switched off or the drag
     * returns to rest.
     */
    public interface SwipeLockListener{
        void onLockChanged(boolean locked);
    }
}
