package com.elrorio.inet.ftp;

import com.elrorio.util.FileInfo;

import java.util.Comparator;

/**
 * Compares two file information objects by name, taking file types into account so
 * directories precede files.
 */
public class DirectoriesFirstComparator implements Comparator<FileInfo> {

    public int compare(FileInfo fileInfo, FileInfo fileInfo1) {
        if (fileInfo.getType() == 'd' && fileInfo1.getType() != 'd') {
            return -1;
        } else if (fileInfo.getType() != 'd' && fileInfo1.getType() == 'd') {
            return 1;
        } else {
            return fileInfo.getName().compareToIgnoreCase(fileInfo1.getName());
        }
    }
}
