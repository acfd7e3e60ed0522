/*
 * Replaces every match of a compiled regular expression with fixed text. Group references are not
 * expanded in that text, unlike RegexValueReplacer.
 */
package com.elrorio.util.functor;

import com.elrorio.util.Assert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Substitutes a literal text for every match of a regular expression.
 */
public class RegexValueSubstituter extends UnaryFunction<String, String> {
    private final Pattern pattern;
    private final String substitution;

    public RegexValueSubstituter(String regex, String substitution) {
        Assert.notNull(regex);
        Assert.notNull(substitution);
        this.pattern = Pattern.compile(regex);
        // quoteReplacement escapes '$' and '\', so a substitution of "$1" is inserted as the
        // literal characters "$1" and not as the first group.
        this.substitution = Matcher.quoteReplacement(substitution);
    }

    @Override
    public String evaluate(String text) {
        // Null text is passed through as null.
        return text == null ? null : pattern.matcher(text).replaceAll(substitution);
    }
}
