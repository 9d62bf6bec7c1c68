/*
 * Implements several callback interfaces around a single target. Each callback method casts target
 * to the class it expects and forwards its arguments.
 */
package com.galreria.ultimatechallenge;

import androidx.appcompat.widget.o3_2;
import androidx.preference.Preference;

import j7.i_2;

public final class ObjectDelegateListener implements d.b_2, s2.j_2, Preference.OnPreferenceClickListener, i8.e_2, i_2 {
    /**
     * Cast differently per callback: to TabChooserActivity, HistoryTabFragment or
     * GeneralSettingsFragment. A target of the wrong class throws ClassCastException only when
     * that callback fires.
     */
    public final Object target;

    @Override public void a(Object param) {
        TabChooserActivity.onExerciseResult((TabChooserActivity) target, (d.a_2) param);
    }

    @Override public void b(j7.f_2 param, int param2) {
        HistoryTabFragment.setTabTitle((HistoryTabFragment) target, param, param2);
    }

    @Override public Object g(o3_2 param) {
        // Ignores its argument and returns target itself.
        return target;
    }

    @Override public boolean onPreferenceClick(Preference param) {
        return GeneralSettingsFragment.handlePreferenceClick((GeneralSettingsFragment) target, param);
    }

    /**
     * The int argument is not stored, so this builds the same object as the one-argument
     * constructor.
     */
    public ObjectDelegateListener(Object obj, int val) {
        target = obj;
    }

    public ObjectDelegateListener(Object obj) {
        target = obj;
    }
}
