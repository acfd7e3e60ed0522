package com.elrorio.util.regex;

/**
 * Decides whether a text (such as a file name) matches a pattern.
 */
public interface Matcher {

    boolean matches(String text);
}
