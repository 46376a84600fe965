/*
 * Stand-in for the chart library's PieDataSet: the entries of one pie, its label and its colours.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    private List<Entry> yVals;
    private String label;
    private List<Integer> colors;

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }
}
