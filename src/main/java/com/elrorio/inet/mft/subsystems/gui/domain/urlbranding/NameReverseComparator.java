/*
 * Orders themes by name descending, ignoring case, by swapping the operands first; for the same
 * reason a null name sorts after every non-null one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;

import java.util.Comparator;

class NameReverseComparator implements Comparator<WebTheme> {

    public int compare(WebTheme o1, WebTheme o2) {
        String s1 = o2.getName();
        String s2 = o1.getName();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
