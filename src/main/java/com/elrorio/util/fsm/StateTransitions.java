package com.elrorio.util.fsm;

/**
 * Transition table of a finite state machine.
 */
public interface StateTransitions {

    /**
     * @return the state the machine enters from the state on the event
     * @throws FSMException where the state has no transition for the event
     */
    State next(State state, Event event) throws FSMException;
}
