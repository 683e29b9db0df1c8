// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video): a player frame with a progress bar; plays nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class StandardGSYVideoPlayer extends FrameLayout {
    protected SeekBar mProgressBar;
    private boolean mLooping;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new SeekBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setLooping(boolean looping) {
        // Only stored here, whereas GSYVideoPlayer passes it to its media player to loop playback.
        mLooping = looping;
    }
}
