/*
 * One shared factory builds wiggles that pivot on a view's centre; before layout the view measures
 * 0 by 0, which puts the pivot at its corner.
 */
package com.welletro.launcheri6.common;

import android.view.View;

public class AnimationFactory {
    private static final AnimationFactory instance = new AnimationFactory();

    public static AnimationFactory getInstance() {
        return instance;
    }

    public IconAnimation create(View view) {
        return new IconAnimation(view.getWidth() / 2f, view.getHeight() / 2f);
    }
}
