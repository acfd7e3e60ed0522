/*
 * Orders accounts by login ignoring case, so "ann" precedes "Bob"; a null login sorts before any
 * non-null one and two nulls compare equal.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.Account;

import java.util.Comparator;

class AccountComparator implements Comparator<Account> {

    private AccountComparator() {
    }

    /**
     * The argument is unused; this constructor only delegates to the private one.
     */
    AccountComparator(Object ignore) {
        this();
    }

    public int compare(Account o1, Account o2) {
        String s1 = o1.getLogin();
        String s2 = o2.getLogin();
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        return s1.compareToIgnoreCase(s2);
    }
}
