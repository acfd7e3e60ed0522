package com.elrorio;

/**
 * Operations of an archiver.
 */
public enum ArchiveOperation {
    Compression,
    Decompression
}
