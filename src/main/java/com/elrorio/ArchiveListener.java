/*
 * Callbacks an archiver invokes to report compression and decompression progress and each file
 * compressed or extracted.
 */
package com.elrorio;

import java.util.EventListener;

/**
 * Receives the progress of an archiver.
 */
public interface ArchiveListener extends EventListener {

    void compressionProgress(CompressionProgressEvent event);

    void decompressionProgress(ProgressEvent event);

    void fileCompressed(FileCompressedEvent event);

    void fileExtracted(FileExtractedEvent event);
}
