/*
 * Wraps each wildcard string in a Wildcard, and the matcher passes matching and toString on to it.
 */
package com.elrorio.util.regex;

import com.elrorio.util.Wildcard;

/**
 * Makes matchers of wildcards ('*' any run of characters, '?' any one character).
 */
public class WildcardMatcherFactory implements MatcherFactory {

    public Matcher create(String wildcard) throws CreationException {
        // Only a null wildcard is rejected here; any other string, the empty one included, goes to
        // Wildcard.
        if (wildcard == null) {
            throw new CreationException("no wildcard");
        }
        return new WildcardMatcher(wildcard);
    }

    public static class WildcardMatcher implements Matcher {
        private final Wildcard wildcard;

        public WildcardMatcher(String wildcard) {
            this.wildcard = new Wildcard(wildcard);
        }

        public boolean matches(String text) {
            return wildcard.matches(text);
        }

        public String toString() {
            return wildcard.toString();
        }
    }
}
