package com.elrorio;

/**
 * Archiver that reports its progress to listeners.
 */
public interface ArchiveEventSource {

    void addListener(ArchiveListener listener);

    void removeListener(ArchiveListener listener);
}
