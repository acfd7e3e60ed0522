/*
 * Orders account infos by login in descending order, because the second argument's login is
 * compared against the first's.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class LoginDescendingComparator implements Comparator<AccountInfo> {

    public int compare(AccountInfo accountInfo, AccountInfo accountInfo1) {
        return accountInfo1.getLogin().compareTo(accountInfo.getLogin());
    }
}
