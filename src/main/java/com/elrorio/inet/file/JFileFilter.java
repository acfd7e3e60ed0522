package com.elrorio.inet.file;

/**
 * Selects files of a listing.
 */
public interface JFileFilter {

    boolean accepts(JFile file);
}
