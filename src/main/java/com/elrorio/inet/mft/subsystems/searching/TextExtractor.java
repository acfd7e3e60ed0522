/*
 * Contract for getting text out of a VirtualFile; callers should call accepts before extractText.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFile;

public interface TextExtractor {
    boolean accepts(VirtualFile file);
    String extractText(VirtualFile file) throws ExtractionException;
}
