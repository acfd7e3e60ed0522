/*
 * Accepts an Account whose login equals the stored username, compared with String.equals on the
 * account's login, so the match is case-sensitive and exact.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

final class AccountLoginPredicate extends UnaryPredicate<Account> {

    final String username;

    AccountLoginPredicate(String username) { this.username = username; }

	@Override
	public boolean evaluate(Account account) {
		return account.getLogin().equals(username);
	}
}
