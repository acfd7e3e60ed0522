/*
 * Compiles java.util.regex expressions with fixed flags into matchers that require the whole text
 * to match.
 */
package com.elrorio.util.regex;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Makes matchers of java.util.regex expressions; a text matches when the whole of it matches.
 */
public class JDKMatcherFactory implements MatcherFactory {

    private final int flags;

    /**
     * Flags 0: case-sensitive, with no special modes.
     */
    public JDKMatcherFactory() {
        this(0);
    }

    /**
     * @param flags flags of {@link Pattern#compile(String, int)}
     */
    public JDKMatcherFactory(int flags) {
        this.flags = flags;
    }

    public Matcher create(String expression) throws CreationException {
        try {
            return new JDKMatcher(Pattern.compile(expression, flags));
        } catch (PatternSyntaxException e) {
            // Syntax errors and a null expression both become CreationException, so callers handle
            // one checked type.
            throw new CreationException(e.getMessage(), e);
        } catch (NullPointerException e) {
            throw new CreationException(e);
        }
    }

    public static class JDKMatcher implements Matcher {
        private final Pattern pattern;

        public JDKMatcher(Pattern pattern) {
            this.pattern = pattern;
        }

        public boolean matches(String text) {
            // matches() needs the entire text: the pattern a.c accepts abc but not xabc.
            return pattern.matcher(text).matches();
        }

        public String toString() {
            return pattern.pattern();
        }
    }
}
