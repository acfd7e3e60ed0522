/*
 * Orders LogSearch entries by getDate() in ascending order, earliest first. The constructor's
 * Object argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;

import java.util.Comparator;

class NameAscComparator implements Comparator<LogSearch> {

    private NameAscComparator() {
    }

    NameAscComparator(Object ignore) {
        this();
    }

    public int compare(LogSearch o1, LogSearch o2) {
        return o1.getDate().compareTo(o2.getDate());
    }
}
