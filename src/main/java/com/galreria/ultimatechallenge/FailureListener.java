package com.galreria.ultimatechallenge;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Task failure handler. Modes 0 to 4 need a MainActivity target and cover URL, review flow and
 * upload failures. Any other mode reports an export failure and needs an
 * ImportExportDatabaseFragment. The exception is passed through unchanged.
 */
public final class FailureListener implements OnFailureListener {

    public final int mode;
    public final Object target;

    public FailureListener(Object target, int mode){
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onFailure(Exception exception){
        switch(mode){

            case 0:
                MainActivity.callOnLoResUrlFailure((MainActivity)target, exception);
                break;

            case 1:
                MainActivity.callOnHiResUrlFailure((MainActivity)target, exception);
                break;

            case 2:
                MainActivity.callOnReviewFlowFailure((MainActivity)target, exception);
                break;

            case 3:
                MainActivity.callOnLoResUploadFailure((MainActivity)target, exception);
                break;

            case 4:
                MainActivity.callOnHiResUploadFailure((MainActivity)target, exception);
                break;

            default:
                ImportExportDatabaseFragment.onExportFailed(
                        (ImportExportDatabaseFragment)target, exception);
        }
    }
}
