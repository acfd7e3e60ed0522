/*
 * Orders accounts by name, descending: swapping the operands of compareTo makes "b" sort before
 * "a".
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class ReverseNameComparator implements Comparator<AccountInfo> {

    public int compare(AccountInfo o1, AccountInfo o2) {
        return o2.getName().compareTo(o1.getName());
    }
}
