package com.galreria.ultimatechallenge;

import android.os.Handler;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

public final class DelayedActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;

    @Override public final void run() {
        // The type of extra depends on kind: StringBuilder, Handler, ListenableFuture, String. A
        // mismatch throws ClassCastException when the runnable runs, not when it is posted.
        switch (kind) {
            case 0: ImportExportDatabaseFragment.onImportFinished((ImportExportDatabaseFragment) target, (StringBuilder) extra); break;
            case 1: MainActivity.callClearGlideDiskCache((MainActivity) target, (Handler) extra); break;
            case 2: MainActivity.callOnCameraProviderReady((MainActivity) target, (ListenableFuture<ProcessCameraProvider>) extra); break;
            case 3: MainActivity.callShowAutoCountValue((MainActivity) target, (String) extra); break;
        }
    }

    /**
     * Kind comes first here, unlike most sibling classes.
     */
    public DelayedActionRunnable(int which, Object target, Object extra) {
        kind = which; this.target = target; this.extra = extra;
    }
}
