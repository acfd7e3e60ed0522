package com.elrorio.inet.mft.subsystems;

/**
 * The failover synchronization was stopped before it ended.
 */
public class TaskStopException extends Exception {

    public TaskStopException(Throwable cause) {
        super(cause);
    }
}
