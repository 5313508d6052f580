// Stand-in for MPAndroidChart's PieDataSet (not served by any reachable registry): slices and their colours.
package com.github.mikephil.charting.data;

import android.content.Context;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private int[] colors = new int[0];

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    /** Takes colour resource ids and resolves them through the context. */
    public void setColors(int[] colorIds, Context context) {
        colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = context.getColor(colorIds[i]);
        }
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.length == 0 ? 0 : colors[index % colors.length];
    }
}
