package com.galreria.ultimatechallenge;

import androidx.fragment.app.v0_2;

/**
 * Immutable pair of a value and an int tag; neither field changes after construction.
 */
public final class TaggedObject implements v0_2 {

    public final Object value;

    public final int tag;

    public TaggedObject(Object obj, int num){
        value = obj;
        tag = num;
    }
}
