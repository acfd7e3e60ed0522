/*
 * Orders LogSearch entries by getName() in descending order, ignoring case, by swapping the
 * arguments before comparing. As a result, entries with null names end up after all entries with
 * non-null names.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;

import java.util.Comparator;

class TriggerNameDescComparator implements Comparator<LogSearch> {

    private TriggerNameDescComparator() {
    }

    TriggerNameDescComparator(Object ignore) {
        this();
    }

    public int compare(LogSearch o1, LogSearch o2) {
        String s1 = o2.getName();
        String s2 = o1.getName();
        if (s1 == null || s2 == null) {
            // Since s1 comes from o2, a null name on o1 alone returns 1, which places o1 after o2.
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
