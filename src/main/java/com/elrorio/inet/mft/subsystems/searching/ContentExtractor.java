package com.elrorio.inet.mft.subsystems.searching;

import java.io.InputStream;

/**
 * Extracts the text of a file's content, for the index.
 */
public interface ContentExtractor {

    String extractText(InputStream content) throws ContentException;
}
