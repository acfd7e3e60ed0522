package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that start with the prefix and end with the suffix.
 */
public class PrefixFileFilter implements FilenameFilter {

    private final String prefix;
    private final String suffix;

    public PrefixFileFilter(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public boolean accept(File directory, String name) {
        return name.startsWith(prefix) && name.endsWith(suffix);
    }
}
