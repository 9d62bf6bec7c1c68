/*
 * Holds one constant built from the number 1 and a label, plus a one-element array containing it.
 */
package com.google.android.gms.internal.base;

import m5.d_2;

public final class zaf {
    public static final d_2 zaa = new d_2(1L, "CLIENT_TELEMETRY");
    public static final d_2[] zab = {zaa};
}
