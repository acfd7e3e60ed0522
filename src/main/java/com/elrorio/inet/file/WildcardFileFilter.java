package com.elrorio.inet.file;

import java.util.regex.Pattern;

/**
 * Takes the files whose names match a wildcard pattern (<code>*</code> any characters, <code>?</code> one);
 * an empty pattern takes every file.
 */
public class WildcardFileFilter implements JFileFilter {

    private final Pattern pattern;

    public WildcardFileFilter(String wildcard) {
        if (wildcard.length() == 0) {
            pattern = null;
            return;
        }
        StringBuilder regex = new StringBuilder();
        for (char c : wildcard.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        pattern = Pattern.compile(regex.toString());
    }

    public boolean accepts(JFile file) {
        return pattern == null || pattern.matcher(file.getFilename()).matches();
    }
}
