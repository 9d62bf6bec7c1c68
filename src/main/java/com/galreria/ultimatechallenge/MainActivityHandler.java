package com.galreria.ultimatechallenge;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

/**
 * Hands each camera frame to the main activity.
 */
public final class MainActivityHandler implements ImageAnalysis.Analyzer {
    /**
     * The MainActivity; the callback casts it.
     */
    public final Object target;
    /**
     * The mode is passed on to the handler, not used to choose one.
     */
    public final int mode;

    public MainActivityHandler(final Object handler, final int i) {
        target = handler;
        mode = i;
    }

    @Override
    public final void analyze(final ImageProxy result) {
        MainActivity.callAnalyzeImage((MainActivity) target, mode, result);
    }

}
