package com.elrorio.inet;

/**
 * Decides by name and size whether a file is taken, as for compression.
 */
public interface FileFilterBase {

    boolean accepts(String name, long size);
}
