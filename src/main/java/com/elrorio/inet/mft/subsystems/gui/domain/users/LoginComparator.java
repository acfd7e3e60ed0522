/*
 * Orders accounts by login using String.compareTo, so the order is case-sensitive; only holders of
 * an AccessMarker can create one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class LoginComparator implements Comparator<AccountInfo> {
private LoginComparator() {}

public int compare(AccountInfo account1, AccountInfo account2) {
return account1.getLogin().compareTo(account2.getLogin());
}

LoginComparator(AccessMarker marker) {
this();
}
}
