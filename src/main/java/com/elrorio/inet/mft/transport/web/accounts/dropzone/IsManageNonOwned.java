/*
 * Answers from the administration settings of the account given to the constructor and ignores the
 * account passed to evaluate, so every account tested gets the same answer.
 */
package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.functor.UnaryPredicate;

class IsManageNonOwned extends UnaryPredicate<Account> {

    private final DomainAdministration admin;

    IsManageNonOwned(Account account) {
        this.admin = account.getAdministration();
    }

    public boolean evaluate(Account account) {
        // False when the constructor's account has no administration.
        return null != admin && admin.isManageNonOwned();
    }
}
