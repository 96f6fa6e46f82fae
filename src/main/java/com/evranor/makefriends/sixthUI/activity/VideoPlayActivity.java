/*
 * Plays one video whose path comes from the intent's video_path extra, showing a progress bar
 * until the player is prepared. Tapping the video or the play button switches between playing and
 * paused, and isPaused and the button's visibility change together. Reaching the end counts as
 * paused, so the next tap calls start() again. A MediaController is attached but its view is set
 * to GONE, so the only visible control is the play button.
 */
package com.evranor.makefriends.sixthUI.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.ui.CustomVideoView;
import com.ql.tcma.R;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener{

    private ProgressBar progressBar;
    private CustomVideoView videoView;
    private ImageView playButton;
    private RelativeLayout videoLayout;
    /**
     * True while paused by a tap or after completion. It starts false because playVideo begins
     * playback right away.
     */
    private boolean isPaused = false;
    private String videoPath;
    private LinearLayout returnLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //当系统版本为5.0及五以上时才执行
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // Looks up the views that setReturnListener() and initViews() dereference, so this has to run before them.
        super.initData(savedInstanceState);
        videoView = (CustomVideoView) findViewById(R.id.video_view);
        returnLayout =(LinearLayout) findViewById(R.id.ll_return);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        playButton = (ImageView) findViewById(R.id.iv_play_btn);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // rl_video is registered here, but onClick has no case for its id, so taps on it fall
        // through the switch.
        returnLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
    }
    @Override
    public void initViews() {
        super.initViews();
        // Without extras videoPath stays null, playVideo then does nothing, and the screen shows
        // no video.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            videoPath = bundle.getString("video_path");
        }
        playVideo(videoPath);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.video_view:
                // The video and the play button run the same toggle. Pausing shows the button, and
                // the next tap hides it and resumes.
                if (isPaused) {
                    isPaused = false;
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                } else {
                    videoView.pause();
                    isPaused = true;
                    playButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_play_btn:
                if (isPaused) {
                    isPaused = false;
                    videoView.start();
                    playButton.setVisibility(View.GONE);
                } else {
                    videoView.pause();
                    isPaused = true;
                    playButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * Sets the path and calls start() at once; the prepared listener hides the progress bar later.
     * A null path skips everything, including showing the progress bar.
     */
    private void playVideo(String videoPath) {
        if (videoPath != null) {
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoPath);
            videoView.requestFocus();
            MediaController mediaController = new MediaController(this);
            mediaController.setVisibility(View.GONE);
            videoView.setMediaController(mediaController);
            mediaController.setMediaPlayer(videoView);
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setVisibility(View.GONE);
                    videoView.setClickable(true);
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false means this listener does not mark the error as handled, so
                    // VideoView falls back to its default handling. The progress bar is not hidden
                    // here.
                    return false;
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After completion isPaused is true and the button is visible, so a tap on
                    // either one takes the start() branch.
                    isPaused = true;
                    playButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
