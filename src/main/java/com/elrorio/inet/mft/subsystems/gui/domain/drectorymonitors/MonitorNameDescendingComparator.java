/*
 * Orders monitors by name in descending order by swapping the operands of compareTo, so "b" sorts
 * before "a"; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

import java.util.Comparator;

class MonitorNameDescendingComparator implements Comparator<DirectoryMonitor> {

    private MonitorNameDescendingComparator() {
    }

    public int compare(DirectoryMonitor monitor1, DirectoryMonitor monitor2) {
        return monitor2.getName().compareTo(monitor1.getName());
    }

    MonitorNameDescendingComparator(SpaceKeyTriggerAdapter accessor) {
        this();
    }
}
