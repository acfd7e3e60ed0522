package com.elrorio.inet.file;

import java.util.regex.Pattern;

/**
 * Takes the files whose names match a regular expression.
 */
public class RegexFileFilter implements JFileFilter {

    private final Pattern pattern;

    public RegexFileFilter(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public boolean accepts(JFile file) {
        return pattern.matcher(file.getFilename()).matches();
    }
}
