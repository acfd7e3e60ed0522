package com.elrorio.inet.vfs;

/**
 * Thrown for general operation errors for file systems
 */
public class FileSystemException extends Exception
{
    /** Constructs a new exception with <code>null</code> as its detail message. */
    public FileSystemException() {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public FileSystemException(String message) {
        super(message);
    }

    public FileSystemException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileSystemException(Throwable cause) {
        super(cause);
    }
}
