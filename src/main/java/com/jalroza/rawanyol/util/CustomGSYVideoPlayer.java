/*
 * Video player view based on StandardGSYVideoPlayer that plays in a loop and consumes every touch
 * on its progress bar, because the listener returns true, so the user cannot seek.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class CustomGSYVideoPlayer extends StandardGSYVideoPlayer {
    public CustomGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 禁用拖拽
        mProgressBar.setOnTouchListener((view, motionEvent) -> true);
        setLooping(true);
    }
}
