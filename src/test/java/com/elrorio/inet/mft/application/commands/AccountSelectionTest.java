/*
 * Checks the predicates the users command uses to pick accounts: login wildcard patterns, exact
 * login, and enabled or disabled state.
 */
package com.elrorio.inet.mft.application.commands;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.vfs.Account;

import org.junit.Test;

/**
 * The users command selects the accounts it lists or changes by login pattern and by state.
 */
public class AccountSelectionTest {

    /**
     * Builds an Account with only a login and an enabled flag.
     */
    private static Account account(String login, boolean enabled) {
        Account account = new Account();
        account.setLogin(login);
        account.setEnabled(enabled);
        return account;
    }

    @Test
    public void loginPatternsTakeStarAndQuestionMark() {
        // "?" stands for exactly one character and "*" for any run, empty included, so "sayes."
        // matches. The pattern must cover the whole login, which is why "sales" (no dot) and
        // "xsales.eu" (extra first character) fail.
        LoginPatternPredicate predicate = new LoginPatternPredicate("sa?es.*");
        assertTrue(predicate.evaluate(account("sales.eu", true)));
        assertTrue(predicate.evaluate(account("sayes.", true)));
        assertFalse(predicate.evaluate(account("sales", true)));
        assertFalse(predicate.evaluate(account("xsales.eu", true)));
    }

    @Test
    public void otherRegexCharactersAreLiteral() {
        // Read as a regex, a+b[1] would match "aab1"; here it only matches its own literal text.
        LoginPatternPredicate predicate = new LoginPatternPredicate("a+b[1]");
        assertTrue(predicate.evaluate(account("a+b[1]", true)));
        assertFalse(predicate.evaluate(account("aab1", true)));
    }

    @Test
    public void exactLoginAndStatePredicates() {
        // The exact-login predicate does not match on a prefix: "joey" is rejected.
        assertTrue(new AccountLoginPredicate("joe").evaluate(account("joe", true)));
        assertFalse(new AccountLoginPredicate("joe").evaluate(account("joey", true)));
        assertTrue(new EnabledAccountPredicate().evaluate(account("joe", true)));
        assertFalse(new EnabledAccountPredicate().evaluate(account("joe", false)));
        assertTrue(new DisabledAccountPredicate().evaluate(account("joe", false)));
    }
}
