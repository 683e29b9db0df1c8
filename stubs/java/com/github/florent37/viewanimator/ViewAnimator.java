// Replacement for ViewAnimator (com.github.florent37.viewanimator): animate(view).rotation(..).duration(..).start()
// on an ObjectAnimator/AnimatorSet; cancel() stops it.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    private final AnimatorSet mAnimatorSet = new AnimatorSet();

    public static Builder animate(View view) {
        return new Builder(view);
    }

    public static class Builder {
        private final View mView;
        private final List<Animator> mAnimators = new ArrayList<>();
        private long mDuration = 300;

        Builder(View view) {
            mView = view;
        }

        /** Rotates through the given degrees; a single value animates from the current rotation. */
        public Builder rotation(float... values) {
            mAnimators.add(ObjectAnimator.ofFloat(mView, View.ROTATION, values));
            return this;
        }

        public Builder duration(long duration) {
            mDuration = duration;
            return this;
        }

        public ViewAnimator start() {
            ViewAnimator animator = new ViewAnimator();
            animator.mAnimatorSet.playTogether(mAnimators);
            animator.mAnimatorSet.setDuration(mDuration);
            animator.mAnimatorSet.start();
            return animator;
        }
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }
}
