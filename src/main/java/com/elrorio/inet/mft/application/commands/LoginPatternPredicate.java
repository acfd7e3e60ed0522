/*
 * Matches account logins against a wildcard pattern, which is turned into a regular expression
 * once, at construction.
 */
package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.regex.Pattern;

/**
 * Selects the accounts whose login matches a pattern with the wildcards '*' and '?'.
 */
final class LoginPatternPredicate extends UnaryPredicate<Account> {

    private final Pattern pattern;

    /**
     * Each '*' becomes ".*", each '?' becomes '.', and every other character is quoted, so dots or
     * brackets match literally. For example, "a?c*" matches "abc" and "abcdef" but not "ac".
     */
    LoginPatternPredicate(String loginPattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : loginPattern.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        this.pattern = Pattern.compile(regex.toString());
    }

    @Override
    public boolean evaluate(Account account) {
        // matches() needs the whole login to fit the pattern, not just part of it.
        return pattern.matcher(account.getLogin()).matches();
    }
}
