package com.galreria.ultimatechallenge;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

/**
 * Mode 0 handles the low-res link write: payload must be a DatabaseReference and the result is Void. Any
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
                MainActivity.callOnCloudPhotoLoResLinkWritten(activity, (DatabaseReference)payload, (Void)t);
                break;
            default:
                MainActivity.callOnLoResUploaded(activity, (StorageReference)payload,
                        (UploadTask.TaskSnapshot)t);
        }
    }
}
