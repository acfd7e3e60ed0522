/*
 * Sorts drop zones by owner, case-insensitively and in ascending order. 'Alice' sorts before
 * 'bob', a null owner sorts before any non-null owner, and two nulls compare as equal.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.util.Comparator;

class FifthColumnValue implements Comparator<DropZoneDescriptor> {

    private FifthColumnValue() {
    }

    FifthColumnValue(Object ignore) {
        this();
    }

    public int compare(DropZoneDescriptor o1, DropZoneDescriptor o2) {
        String s1 = o1.getOwner();
        String s2 = o2.getOwner();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
