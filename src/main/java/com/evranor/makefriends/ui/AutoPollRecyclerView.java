/*
 * Scrolls itself by a small fixed step on a repeating delayed task until stopped. start() begins
 * the chain of posts, and the running flag together with removeCallbacks in stop() ends it.
 */
package com.evranor.makefriends.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that scrolls itself slowly and steadily between start() and stop() (a running broadcast list).
 */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long FRAME_DELAY = 16;
    private boolean running;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Checking the flag lets a run that was already queued end the chain after stop().
            if (running) {
                scrollBy(2, 2);
                // Reposting about every 16 ms, roughly one frame at 60 Hz, gives 2 px per step on
                // each axis.
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (running) {
            // Stopping first means repeated start() calls never leave two chains running, which
            // would double the speed.
            stop();
        }
        running = true;
        postDelayed(pollTask, FRAME_DELAY);
    }

    public void stop() {
        running = false;
        removeCallbacks(pollTask);
    }
}
