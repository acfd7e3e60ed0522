package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

/**
 * Accepts an Account only when its isEnabled() reports true, the exact complement of
 * DisabledAccountPredicate.
 */
final class EnabledAccountPredicate extends UnaryPredicate<Account> {

	@Override
	public boolean evaluate(Account account) {
		return account.isEnabled();
	}
}
