/*
 * Passes the result of a successful Play services Task to MainActivity. Mode 0 suits a Task with
 * no value, whose result is null; any other mode suits a Task that yields a Uri.
 */
package com.galreria.ultimatechallenge;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;

public final class MainActivityTaskSuccessListener implements OnSuccessListener {
    public final MainActivity activity;
    public final int mode;

    public MainActivityTaskSuccessListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        switch(mode) {
            case 0: MainActivity.callOnCloudPhotoHiResLinkWritten(activity, (Void)result); break;
            default: MainActivity.callOnLoResUrlReady(activity, (Uri)result); break;
        }
    }
}
