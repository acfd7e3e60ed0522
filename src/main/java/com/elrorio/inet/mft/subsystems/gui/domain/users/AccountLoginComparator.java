/*
 * Orders vfs accounts by login in ascending natural String order, character by character, with
 * uppercase letters before lowercase.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.Account;

import java.util.Comparator;

class AccountLoginComparator implements Comparator<Account> {

    public int compare(Account account, Account account1) {
        return account.getLogin().compareTo(account1.getLogin());
    }
}
