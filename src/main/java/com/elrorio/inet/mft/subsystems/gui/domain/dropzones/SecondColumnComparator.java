/*
 * Sorts drop zones by account name, case-insensitively and in descending order. The arguments are
 * swapped before comparing, so 'sales' sorts before 'Billing'. Null names sort last, and two nulls
 * compare as equal.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.util.Comparator;

class SecondColumnComparator implements Comparator<DropZoneDescriptor> {

    private SecondColumnComparator() {
    }

    SecondColumnComparator(Object ignore) {
        this();
    }

    public int compare(DropZoneDescriptor o1, DropZoneDescriptor o2) {
        String s1 = o2.getAccountName();
        String s2 = o1.getAccountName();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
