package com.elrorio.inet.mft.subsystems;

/**
 * A virtual file tree could not be opened.
 */
public class FileSystemCreationException extends Exception {

    public FileSystemCreationException(Throwable cause) {
        super(cause);
    }
}
