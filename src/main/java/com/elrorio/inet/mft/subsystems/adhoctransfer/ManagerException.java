/*
 * Base checked exception of the ad-hoc transfer operations. wrap returns an existing
 * ManagerException as it is and wraps any other throwable as the cause.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

/**
 * An ad-hoc transfer operation failed.
 */
public class ManagerException extends Exception {

    public static boolean breakRequested;

    public ManagerException() {
    }

    public ManagerException(String message) {
        super(message);
    }

    public ManagerException(Throwable cause) {
        super(cause);
    }

    public static ManagerException wrap(Throwable t) {
        return t instanceof ManagerException ? (ManagerException) t : new ManagerException(t);
    }
}
