/*
 * Loads the animation resource once in the constructor and replays that same Animation object on
 * the view at each start; stop clears any animation the view is running.
 */
package com.iflytek.lab.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Starts and stops one animation resource (a rotation) on a view.
 */
public class RotateAnimationTools {
    private final Animation animation;
    private final View view;

    public RotateAnimationTools(Context context, int animRes, View view) {
        this.animation = AnimationUtils.loadAnimation(context, animRes);
        this.view = view;
    }

    public void startRatate() {
        view.startAnimation(animation);
    }

    public void stopRatate() {
        view.clearAnimation();
    }
}
