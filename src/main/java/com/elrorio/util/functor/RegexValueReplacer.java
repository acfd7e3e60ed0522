package com.elrorio.util.functor;

import com.elrorio.util.Assert;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Replaces every match of a regular expression by a value (a replacement string in the sense
 * of {@link java.util.regex.Matcher#replaceAll(String)}).
 */
public class RegexValueReplacer extends UnaryFunction<String, String> {
    private final Pattern pattern;
    private final String value;

    public RegexValueReplacer(String regex, String value) {
        Assert.notNull(regex);
        Assert.notNull(value);
        this.pattern = Pattern.compile(regex);
        this.value = value;
    }

    /**
     * Returns the function that applies a replacer for each entry (expression to value) in turn.
     */
    public static UnaryFunction<String, String> make(Map<String, String> values) {
        Assert.notNull(values);
        UnaryFunction<String, String> result = new Identity<String>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            result = result.then(new RegexValueReplacer(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    @Override
    public String evaluate(String text) {
        return text == null ? null : pattern.matcher(text).replaceAll(value);
    }
}
