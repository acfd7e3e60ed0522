/*
 * Orders monitors by owner in ascending order and treats a null owner as the empty string, so
 * monitors without an owner come first; the constructor argument is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

import java.util.Comparator;

class MonitorOwnerComparator implements Comparator<DirectoryMonitor> {

    private MonitorOwnerComparator() {
    }

    public int compare(DirectoryMonitor monitor1, DirectoryMonitor monitor2) {
        String owner1 = monitor1.getOwner() != null ? monitor1.getOwner() : "";
        String owner2 = monitor2.getOwner() != null ? monitor2.getOwner() : "";
        return owner1.compareTo(owner2);
    }

    MonitorOwnerComparator(SpaceKeyTriggerAdapter accessor) {
        this();
    }
}
