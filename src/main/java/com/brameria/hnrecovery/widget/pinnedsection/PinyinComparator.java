package com.brameria.hnrecovery.widget.pinnedsection;

import java.util.Comparator;

/**
 * 字符排序对比器
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // Entries filed under "#" sort after every other key; all other keys, and two "#", compare as
        // plain strings.
        if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
