/*
 * Carries only a cause; Throwable then takes its message from the cause's toString.
 */
package com.elrorio.inet.mft.subsystems;

/**
 * The failover synchronization failed.
 */
public class TaskFailureException extends Exception {

    public TaskFailureException(Throwable cause) {
        super(cause);
    }
}
