/*
 * Sorts drop zones by zone name, case-insensitively and in ascending order. 'Inbox' sorts before
 * 'outbox', a null name sorts before any non-null name, and two nulls compare as equal.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.util.Comparator;

class FirstColumnValue implements Comparator<DropZoneDescriptor> {

    private FirstColumnValue() {
    }

    FirstColumnValue(Object ignore) {
        this();
    }

    public int compare(DropZoneDescriptor o1, DropZoneDescriptor o2) {
        String s1 = o1.getZoneName();
        String s2 = o2.getZoneName();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
