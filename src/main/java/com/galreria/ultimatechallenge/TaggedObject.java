package com.galreria.ultimatechallenge;

import androidx.fragment.app.FragmentManager;

/**
 * Immutable pair of a value and an int tag; neither field changes after construction.
 */
public final class TaggedObject implements FragmentManager.OnBackStackChangedListener {

    public final Object value;

    public final int tag;

    public TaggedObject(Object obj, int num){
        value = obj;
        tag = num;
    }

    @Override
    public void onBackStackChanged() {
        // Tag 3 is MainActivity's back-stack listener (its back arrow and FABs).
        if (tag == 3)
            MainActivity.callOnBackStackChanged((MainActivity) value);
    }
}
