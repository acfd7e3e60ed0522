package com.elrorio.inet.vfs;

/**
 * File system exception with a detail message.
 */
public class FileSystemLockException extends FileSystemException
{

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public FileSystemLockException(String message) {
        super(message);
    }
}
