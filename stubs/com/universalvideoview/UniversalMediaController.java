// Replacement for the UniversalVideoView library (not served): a bar with the title, a play/pause
// button and a full-screen button for a UniversalVideoView.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's controller, this stub has no seek bar or time labels.
 */
public class UniversalMediaController extends LinearLayout {
    private final TextView title;
    private final Button playPause;
    private final Button fullscreen;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        playPause = new Button(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        fullscreen = new Button(context);
        addView(playPause);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(fullscreen);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.setFullscreen(!videoView.isFullscreen());
            }
        });
    }

    void attach(UniversalVideoView videoView) {
        this.videoView = videoView;
        showState();
    }

    void showState() {
        playPause.setText(videoView.isPlaying() ? "Pause" : "Play");
        fullscreen.setText(videoView.isFullscreen() ? "Exit full screen" : "Full screen");
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
