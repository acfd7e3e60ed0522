/*
 * Orders LogSearch entries by getDate() in descending order, newest first, by comparing the second
 * argument's date against the first's.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;

import java.util.Comparator;

class StartTimeOrderComparator implements Comparator<LogSearch> {

    private StartTimeOrderComparator() {
    }

    StartTimeOrderComparator(Object ignore) {
        this();
    }

    public int compare(LogSearch o1, LogSearch o2) {
        return o2.getDate().compareTo(o1.getDate());
    }
}
