/*
 * Sorts templates by name in descending order, ignoring case, by comparing the second argument's
 * name with the first's. Null names sort after all others.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.AccountTemplate;

import java.util.Comparator;

class TemplateNameComparator implements Comparator<AccountTemplate> {

    private TemplateNameComparator() {
    }

    TemplateNameComparator(Object ignore) {
        this();
    }

    public int compare(AccountTemplate o1, AccountTemplate o2) {
        // Swapping the operands reverses the order. Comparing "beta" with "Alpha" gives a negative
        // result, so beta comes first.
        String s1 = o2.getName();
        String s2 = o1.getName();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
