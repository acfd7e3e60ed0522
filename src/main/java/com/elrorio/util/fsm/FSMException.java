package com.elrorio.util.fsm;

/**
 * Failure of a finite state machine: an event its state does not expect, or a failure of a state or event source.
 */
public class FSMException extends Exception {

    /**
     * @return the exception itself where it is an FSMException, else one that wraps it
     */
    public static FSMException wrap(Exception e) {
        return e instanceof FSMException ? (FSMException) e : new FSMException(e);
    }

    public FSMException(String message) {
        super(message);
    }

    public FSMException(String message, Throwable cause) {
        super(message, cause);
    }

    public FSMException(Throwable cause) {
        super(cause);
    }
}
