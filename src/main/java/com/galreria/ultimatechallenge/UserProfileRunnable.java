/*
 * Packages one of two profile fragment calls as a Runnable, with every argument captured at
 * construction. The constructor taking a Handler sets mode 0, so run() fetches the social profile.
 * The one taking a String payload sets mode 1, so run() delivers a social URL result.
 */
package com.galreria.ultimatechallenge;

import android.os.Handler;

public final class UserProfileRunnable implements Runnable {
    public final UserProfileFragment fragment;

    // A Handler in mode 0, a String in mode 1
    public final Object payload;
    public final String firstText;
    public final String secondText;
    public final boolean flag;
    public final int mode;

    public UserProfileRunnable(UserProfileFragment fragment, String firstText, Handler payload, boolean flag, String secondText) {
        this.mode = 0;
        this.fragment = fragment;
        this.firstText = firstText;
        this.payload = payload;
        this.flag = flag;
        this.secondText = secondText;
    }

    /**
     * Argument order differs from the other constructor: the flag comes before the two texts and
     * the String payload comes last.
     */
    public UserProfileRunnable(UserProfileFragment fragment, boolean flag, String firstText, String secondText, String payload) {
        this.mode = 1;
        this.fragment = fragment;
        this.flag = flag;
        this.firstText = firstText;
        this.secondText = secondText;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: fragment.fetchSocialProfile(firstText, (Handler)payload, flag, secondText); break;
            default: fragment.onSocialUrlResult(flag, firstText, secondText, (String)payload); break;
        }
    }
}
