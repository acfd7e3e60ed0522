/*
 * Predicate that accepts an advice when the advice's account equals the login of the account given
 * at construction.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;

/**
 * Accepts the ad-hoc transfers that the account made.
 */
final class AccountAdviceFilter extends UnaryPredicate<AdHocTransferAdvice> {

    private final Account account;

    AccountAdviceFilter(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    @Override
    public boolean evaluate(AdHocTransferAdvice advice) {
        // Exact, case-sensitive String comparison; an advice whose account is null simply does not
        // match.
        return account.getLogin().equals(advice.getAccount());
    }
}
