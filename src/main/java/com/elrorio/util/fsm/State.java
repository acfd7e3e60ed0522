package com.elrorio.util.fsm;

/**
 * State of a finite state machine. A state handles the events on which the machine enters it, so a state
 * implements the handler interfaces of those events.
 */
public abstract class State implements Event.HandlerBase {

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * State that handles nothing, such as the end state.
     */
    public static class NullState extends State {
    }
}
