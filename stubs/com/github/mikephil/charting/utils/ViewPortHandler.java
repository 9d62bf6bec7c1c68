// Stand-in for MPAndroidChart's ViewPortHandler (not served): handed to value formatters; the
// stand-in charts keep their view port themselves.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    public ViewPortHandler() {
    }
}
