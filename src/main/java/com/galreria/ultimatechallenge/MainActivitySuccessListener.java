package com.galreria.ultimatechallenge;

import com.google.android.gms.tasks.OnSuccessListener;

import payloads.TaskPayload;

/**
 * Mode 0 handles the hi-res path result: payload must be a TaskPayload and the result is Void. Any
 * other mode handles a started cloud upload, with Firebase storage types for both payload and
 * result.
 */
public final class MainActivitySuccessListener implements OnSuccessListener {

    public final int mode;
    public final MainActivity activity;
    public final Object payload;

    public MainActivitySuccessListener(MainActivity activity, Object payload, int mode){
        this.activity = activity;
        this.payload = payload;
        this.mode = mode;
    }

    @Override
    public final void onSuccess(Object t){
        switch (mode){
            case 0:
                MainActivity.onHiResPathReady(activity, (TaskPayload)payload, (Void)t);
                break;
            default:
                MainActivity.onCloudUploadStarted(activity, (com.google.firebase.storage.f_2)payload,
                        (com.google.firebase.storage.t_2)t);
        }
    }
}
