package com.elrorio.filetransfer;

/**
 * Failure of a file transfer operation.
 */
public class FileTransferException extends Exception {

    /**
     * @return the throwable itself where it is a FileTransferException, else one that wraps it
     */
    public static FileTransferException wrap(Throwable t) {
        return t instanceof FileTransferException ? (FileTransferException) t
                : new FileTransferException(t.getMessage() != null ? t.getMessage() : t.toString(), t);
    }

    public FileTransferException(String message) {
        super(message);
    }

    public FileTransferException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileTransferException(Throwable cause) {
        super(cause);
    }
}
