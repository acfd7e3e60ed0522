package com.elrorio.inet;

/**
 * Kind of a file entry.
 */
public enum FileType {
    FILE,
    DIRECTORY
}
