/*
 * Orders AccountInfo values by name with String.compareTo, which is case-sensitive; a null name
 * throws a NullPointerException.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class AccountNameComparator
        implements Comparator<AccountInfo> {
    public int compare(AccountInfo left, AccountInfo right) {
        return left.getName().compareTo(right.getName());
    }
}
