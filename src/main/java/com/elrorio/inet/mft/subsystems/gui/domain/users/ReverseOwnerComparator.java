/*
 * Orders accounts by owner, descending, treating a null owner as the empty string, which is the
 * smallest string and so sorts those accounts last.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class ReverseOwnerComparator implements Comparator<AccountInfo> {

    public int compare(AccountInfo o1, AccountInfo o2) {
        final String owner1 = (o1.getOwner() != null) ? o1.getOwner() : "";
        final String owner2 = (o2.getOwner() != null) ? o2.getOwner() : "";

        return owner2.compareTo(owner1);
    }
}
