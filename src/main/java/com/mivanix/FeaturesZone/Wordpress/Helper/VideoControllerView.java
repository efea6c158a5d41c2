/*
 * Builds a control bar in code and drives a player through the MediaPlayerControl interface.
 * show() attaches the view to the anchor on first use, makes it visible, restarts the hide timer
 * and starts the update loop. That loop refreshes the bar every half second while the view is
 * visible and the player is playing. setMediaPlayer must be called before the buttons are used,
 * because their listeners call the player without a null check. setAnchorView must come before the
 * first show() for the view to be attached. The seek bar works in thousandths of the duration.
 */
package com.mivanix.FeaturesZone.Wordpress.Helper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Play/pause, seek bar, time and full-screen controls laid over a video's anchor view; shown on
 * show() and hidden again after a few seconds. mback (leave full screen) is shown by the player.
 */
public class VideoControllerView extends FrameLayout {
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen(boolean fullScreen);

        void onback();
    }

    /**
     * How long the controls stay up after the last call to show(), in milliseconds.
     */
    private static final int SHOW_MS = 3000;
    public final ImageButton mback;
    private final ImageButton pause;
    private final SeekBar progress;
    private final TextView time;
    private MediaPlayerControl player;
    private ViewGroup anchor;
    /**
     * Hiding only changes visibility; the view stays attached to the anchor.
     */
    private final Runnable hide = () -> setVisibility(GONE);
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Stops rescheduling itself once hidden, paused or without a player; the next show()
            // posts it again.
            if (getVisibility() == VISIBLE && player != null && player.isPlaying())
                postDelayed(this, 500);
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Alpha 0x99 makes the bar about 60% opaque black.
        bar.setBackgroundColor(0x99000000);
        mback = button(bar, android.R.drawable.ic_menu_revert, v -> player.onback());
        mback.setVisibility(GONE);
        // Starts playback when stopped and pauses only if the player allows it, then calls show()
        // so that the icon refreshes and the hide timer restarts.
        pause = button(bar, android.R.drawable.ic_media_pause, v -> {
            if (!player.isPlaying())
                player.start();
            else if (player.canPause())
                player.pause();
            show();
        });
        progress = new SeekBar(context);
        // 1000 steps give per-mille positions; refresh and the seek listener both use this scale.
        progress.setMax(1000);
        bar.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        bar.addView(time);
        button(bar, android.R.drawable.ic_menu_crop, v -> player.toggleFullScreen(!player.isFullScreen()));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Changes made by refresh arrive with fromUser false, so they never trigger a
                // seek.
                if (!fromUser || player == null)
                    return;
                // Example: a 120000 ms duration at value 250 seeks to 30000 ms; the long cast
                // keeps duration times value from overflowing int on long videos.
                int to = (int) ((long) player.getDuration() * value / 1000);
                // A target behind the current position needs canSeekBackward, any other target
                // needs canSeekForward; without permission the seek is skipped but the controls
                // are still shown.
                if (to < player.getCurrentPosition() ? player.canSeekBackward() : player.canSeekForward())
                    player.seekTo(to);
                show();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private ImageButton button(LinearLayout bar, int icon, OnClickListener click) {
        ImageButton b = new ImageButton(getContext());
        b.setImageResource(icon);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setOnClickListener(click);
        bar.addView(b);
        return b;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(ViewGroup view) {
        anchor = view;
    }

    public void show() {
        // The view is attached once; later calls only change visibility and timers.
        if (getParent() == null && anchor != null)
            anchor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
        // Removing the pending update first keeps a single update loop even when show() runs many
        // times.
        removeCallbacks(update);
        post(update);
    }

    private void refresh() {
        if (player == null)
            return;
        int pos = player.getCurrentPosition(), duration = player.getDuration();
        // A zero or unknown duration leaves the bar where it was and avoids dividing by zero.
        if (duration > 0)
            progress.setProgress((int) (1000L * pos / duration));
        // The buffer percentage of 0 to 100 is multiplied by 10 to match the 1000 scale, so 45%
        // becomes 450.
        progress.setSecondaryProgress(player.getBufferPercentage() * 10);
        time.setText(clock(pos) + " / " + clock(duration));
        pause.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private static String clock(int ms) {
        // Negative times show as 0:00; for example 125000 ms is 125 s, which shows as 2:05, and
        // minutes are never split into hours.
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }
}
