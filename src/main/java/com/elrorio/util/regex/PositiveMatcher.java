/*
 * Matcher that ignores its text and always accepts, null included.
 */
package com.elrorio.util.regex;

/**
 * Matches every text.
 */
public class PositiveMatcher implements Matcher {

    public boolean matches(String text) {
        return true;
    }
}
