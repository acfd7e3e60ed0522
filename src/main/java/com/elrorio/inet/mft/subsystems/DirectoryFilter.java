/*
 * Accepts only directories, for use as a java.io.FileFilter.
 */
package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
