/*
 * Orders monitors by name with String.compareTo, which is case-sensitive: "Zeta" sorts before
 * "alpha" because 'Z' is 90 and 'a' is 97. The constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

import java.util.Comparator;

class MonitorNameComparator implements Comparator<DirectoryMonitor> {

    private MonitorNameComparator() {
    }

    public int compare(DirectoryMonitor monitor1, DirectoryMonitor monitor2) {
        return monitor1.getName().compareTo(monitor2.getName());
    }

    MonitorNameComparator(SpaceKeyTriggerAdapter accessor) {
        this();
    }
}
