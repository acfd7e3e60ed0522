package com.elrorio.util.fsm;

import com.elrorio.util.Parameters;

/**
 * Finite state machine: takes the events of its source one by one, enters the state that the transitions give for
 * the current state and the event, and hands the event to that state, until it enters the end state.
 */
public abstract class AbstractFSM {

    private final StateTransitions transitions;
    private final EventSource source;
    private final State startState;
    private final State endState;
    private State state;

    protected AbstractFSM(StateTransitions transitions, EventSource source, State startState, State endState) {
        Parameters.assertNotNull(transitions);
        Parameters.assertNotNull(source);
        Parameters.assertNotNull(startState);
        Parameters.assertNotNull(endState);
        this.transitions = transitions;
        this.source = source;
        this.startState = startState;
        this.endState = endState;
    }

    public State getState() {
        return state;
    }

    /**
     * Runs the machine from the start state to the end state.
     */
    @SuppressWarnings("unchecked")
    protected void execute() throws FSMException {
        state = startState;
        while (state != endState) {
            Event event = source.nextEvent();
            state = transitions.next(state, event);
            if (state == endState) {
                break;
            }
            try {
                event.accept(state, source);
            } catch (ClassCastException e) {
                throw new FSMException("state " + state + " does not handle " + event, e);
            }
        }
    }
}
