/*
 * Sorts a list of strings in place by String.compareTo order, ascending or descending.
 */
package com.rendara.sdk.base.tools;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类描述：排序工具类<br/>
 */
public class VSortUtils {

    /**
     * 排序,需要排序的list 传过来，直接传给操作的list
     * 
     * @param list
     * @param ascending
     *            true 升序，false 降序
     */
    public static void sort(List<String> list, final boolean ascending) {

        // The comparator returns only -1, 0 or 1. For example, ["b","a","c"] becomes a, b, c when
        // ascending is true and c, b, a when it is false. Null elements would fail in compareTo.
        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return compareStrings(lhs, rhs);
            }

            public int compareStrings(String string1, String string2) {
                if (string1.compareTo(string2) > 0) {
                    return ascending ?  1 : -1;
                }
                else if (string1.compareTo(string2) < 0) {
                    return ascending ?  -1 : 1;
                }
                else {
                    // Collections.sort is stable, so equal strings keep their relative order.
                    return 0;
                }
            }
        });

    }
}
