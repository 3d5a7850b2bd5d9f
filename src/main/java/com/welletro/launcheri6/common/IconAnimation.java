/*
 * Swings between -2 and 2 degrees at 120 ms per swing; REVERSE runs each repeat backwards, so the
 * motion never jumps back to its start.
 */
package com.welletro.launcheri6.common;

import android.view.animation.RotateAnimation;

// A small endless wiggle, back and forth about the pivot.
public class IconAnimation extends RotateAnimation {
    public IconAnimation(float pivotX, float pivotY) {
        super(-2, 2, pivotX, pivotY);
        this.setDuration(120);
        this.setRepeatCount(INFINITE);
        this.setRepeatMode(REVERSE);
    }
}
