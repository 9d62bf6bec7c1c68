/*
 * ScaledNumberPicker is a NumberPicker whose text input child gets an 18 sp text size as soon as
 * it is added.
 */
package com.galreria.ultimatechallenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class ScaledNumberPicker extends NumberPicker {


    public ScaledNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledNumberPicker(Context context) {
        super(context);
    }

    /**
     * All three addView overloads are overridden so the size is applied whichever one adds the
     * EditText; a repeated call for the same child just sets the same size again.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * Set the text size of the picker's input field
     *
     * @param view the child view being added
     */
    private void updateView(View view) {
        // Only an EditText child is resized and other children are left unchanged; setTextSize
        // with a plain number uses sp units.
        if(view instanceof  EditText) {
            ((EditText)  view).setTextSize(18);
        }
    }


}
