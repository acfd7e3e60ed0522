/*
 * Orders account infos so administrators come first: the arguments are compared in swapped order,
 * and Boolean sorts false before true.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class AdministratorComparator implements Comparator<AccountInfo> {

    public int compare(AccountInfo account, AccountInfo account1) {
        return Boolean.valueOf(account1.isAdministrator()).compareTo(Boolean.valueOf(account.isAdministrator()));
    }
}
