/*
 * Orders accounts by administrator flag; since Boolean false compares below true,
 * non-administrators sort first and administrators last, while equal flags compare equal.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class ReverseAdministratorComparator implements Comparator<AccountInfo> {

    private ReverseAdministratorComparator() {
    }

    ReverseAdministratorComparator(Object ignore) {
        this();
    }

    public int compare(AccountInfo account, AccountInfo account1) {
        return Boolean.valueOf(account.isAdministrator()).compareTo(Boolean.valueOf(account1.isAdministrator()));
    }
}
