package com.galreria.ultimatechallenge;

import android.os.Handler;

public final class DelayedActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;

    @Override public final void run() {
        // The type of extra depends on kind: StringBuilder, Handler, u7.a_2, String, String. A
        // mismatch throws ClassCastException when the runnable runs, not when it is posted.
        switch (kind) {
            case 0: ImportExportDatabaseFragment.onImportFinished((ImportExportDatabaseFragment) target, (StringBuilder) extra); break;
            case 1: MainActivity.clearGlideCacheAsync((MainActivity) target, (Handler) extra); break;
            case 2: MainActivity.onCameraProviderReady((MainActivity) target, (u7.a_2) extra); break;
            case 3: MainActivity.updateAutoCountLabel((MainActivity) target, (String) extra); break;
            default: SplashFragment.applySplashText((SplashFragment) target, (String) extra);
        }
    }

    /**
     * Kind comes first here, unlike most sibling classes.
     */
    public DelayedActionRunnable(int which, Object target, Object extra) {
        kind = which; this.target = target; this.extra = extra;
    }
}
