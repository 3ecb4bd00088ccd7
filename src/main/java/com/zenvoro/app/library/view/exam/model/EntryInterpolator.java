/*
 * Makes a chart line denser by adding evenly spaced virtual entries between each pair of
 * neighbouring input entries. It returns a new list with the originals in order and the added
 * entries between them.
 */
package com.zenvoro.app.library.view.exam.model;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

/**
 * 数据插入器
 */

public class EntryInterpolator {

    /**
     * 插值原理：在相邻两个原始点之间线性插入 dataCount / mEntries.size() - 1 个虚拟点
     */
    public static ArrayList<Entry> interpolateEntries(int dataCount, ArrayList<Entry> mEntries) {
        // Nothing is interpolated when fewer points are requested than exist, or when there are
        // zero or one entries; the input list itself is returned.
        if(dataCount < mEntries.size()) {
            return mEntries;
        }
        if(mEntries.size() <= 1) {
            return mEntries;
        }

        ArrayList<Entry> entries = new ArrayList<>();
        //data数据插值
        Entry preEntry = null;
        Entry origEntry = null;
        int count = mEntries.size();
        for(int i = 0; i < count; i++) {
            origEntry = mEntries.get(i);
            // Number of gaps per pair, by integer division: dataCount 6 with 3 entries gives index
            // 2, so one midpoint goes between each pair and 5 entries come back. An index of 1
            // adds nothing.
            int index = dataCount / count;
            if(origEntry != null) {
                if(preEntry != null) {

                    float xDiff = (origEntry.getX() - preEntry.getX());
                    float yDiff = (origEntry.getY() - preEntry.getY());

                    for(int j = i; j < i + index - 1; j ++) {
                        // The k-th added point (k = j-i+1) lies k/index of the way along; between
                        // (0,0) and (2,4) with index 2 it is (1,2).
                        Entry virtualEntry = new Entry(preEntry.getX() + xDiff * (j-i+1)/index, preEntry.getY() + yDiff * (j-i+1)/index);
                        virtualEntry.setVirtual(true);
                        // An added point is flagged as a zero point when either neighbour is.
                        virtualEntry.setZeroPoint(preEntry.isZeroPoint() | origEntry.isZeroPoint());
                        entries.add(virtualEntry);
                    }
                }
                entries.add(origEntry);
            }
            // A null entry is left out but still becomes preEntry, so the entry after it gets no
            // points inserted before it.
            preEntry = origEntry;
        }

        return entries;
    }
}
