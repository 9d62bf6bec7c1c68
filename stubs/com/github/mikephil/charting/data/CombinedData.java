// Stand-in for MPAndroidChart's CombinedData (not served): the bar, line and scatter data of one
// combined chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private BarData barData;
    private LineData lineData;
    private ScatterData scatterData;

    public CombinedData() {
        super(new ArrayList<>());
    }

    public void setData(BarData data) {
        barData = data;
        collect();
    }

    public void setData(LineData data) {
        lineData = data;
        collect();
    }

    public void setData(ScatterData data) {
        scatterData = data;
        collect();
    }

    public BarData getBarData() {
        return barData;
    }

    public LineData getLineData() {
        return lineData;
    }

    public ScatterData getScatterData() {
        return scatterData;
    }

    /**
     * This stub rebuilds the shared list as bar, then line, then scatter sets, whereas
     * MPAndroidChart puts line sets ahead of bar sets.
     */
    private void collect() {
        getDataSets().clear();
        for (ChartData<?> part : new ChartData<?>[] {barData, lineData, scatterData}) {
            if (part != null) {
                getDataSets().addAll(part.getDataSets());
            }
        }
    }
}
