/*
 * Orders AccountInfo values by owner with String.compareTo, treating a null owner as the empty
 * string, so unowned accounts sort before any account with a non-empty owner.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class AccountOwnerComparator
        implements Comparator<AccountInfo> {
    public int compare(AccountInfo left, AccountInfo right) {
        return ((left.getOwner() != null) ? left.getOwner() : "")
                .compareTo(
                        (right.getOwner() != null) ? right.getOwner() : "");
    }
}
