/*
 * Maps animation progress to a decaying cosine, so values overshoot and then settle at 1, giving a
 * bounce.
 */
package com.valratra.hearandguessthesong;

import android.view.animation.Interpolator;

class MyBounceInterpolator implements Interpolator
{
    private double mAmplitude = 1;
    private double mFrequency = 10;

    MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives -1·1·cos 0 + 1 = 0.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
