/*
 * Sorts groups by name, case-insensitively and in ascending order, with null names first. For
 * example, 'admins' sorts before 'Backup', and a null name sorts before both.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.vfs.Group;

import java.util.Comparator;

class FirstColumnEntry implements Comparator<Group> {

    private FirstColumnEntry() {
    }

    FirstColumnEntry(Object ignore) {
        this();
    }

    public int compare(Group o1, Group o2) {
        String s1 = o1.getName();
        String s2 = o2.getName();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
