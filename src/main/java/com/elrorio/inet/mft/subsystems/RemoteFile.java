package com.elrorio.inet.mft.subsystems;

/**
 * Marks the virtual files that stand for files on a remote server (a resource), which the document viewer does
 * not open.
 */
public interface RemoteFile {
}
