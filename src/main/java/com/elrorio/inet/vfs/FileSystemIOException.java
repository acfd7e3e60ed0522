package com.elrorio.inet.vfs;

/**
 * Thrown for failed IO operation on a file system
 */
public class FileSystemIOException extends FileSystemException
{

    /** Constructs a new exception with <code>null</code> as its detail message. */
    public FileSystemIOException() {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message.
     */
    public FileSystemIOException(String message) {
        super(message);
    }


    public FileSystemIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileSystemIOException(Throwable cause) {
        super(cause);
    }
}
