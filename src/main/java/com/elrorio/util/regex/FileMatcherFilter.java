/*
 * File filter that hands only the file's last name segment to the matcher, so dir/a.txt is tested
 * as a.txt; directories are tested the same way.
 */
package com.elrorio.util.regex;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose names match.
 */
public class FileMatcherFilter implements FileFilter {

    private final Matcher matcher;

    public FileMatcherFilter(Matcher matcher) {
        Assert.notNull(matcher);
        this.matcher = matcher;
    }

    public Matcher getMatcher() {
        return matcher;
    }

    public boolean accept(File file) {
        return matcher.matches(file.getName());
    }
}
