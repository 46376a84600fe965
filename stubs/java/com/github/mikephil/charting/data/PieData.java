/*
 * Stand-in for the chart library's PieData (old API): the x labels and the one data set of a pie.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {

    private List<String> xVals;
    private PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
