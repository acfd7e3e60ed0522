package com.elrorio.util.regex;

/**
 * Makes matchers of patterns of one kind.
 */
public interface MatcherFactory {

    /**
     * @throws CreationException where the pattern is not valid
     */
    Matcher create(String pattern) throws CreationException;
}
