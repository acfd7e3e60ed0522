/*
 * Drives a small state machine with a text source and checks how events move between states.
 * Source turns each character into a CharEvent and then yields EndEvent. The states collect
 * characters, and a '$' (or any character in One) posts a MarkEvent that switches between the two
 * collecting states. The first test traces a whole input to the end state. The second expects
 * FSMException when the current state has no transition for an event.
 */
package com.elrorio.util.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The script and parameter parsers are finite state machines: the machine enters the state the transitions give
 * for an event and hands the event to that state; events a state posts come before the next one of the source.
 */
public class AbstractFSMTest {

    interface CharHandler extends Event.HandlerBase {
        void onChar(CharEvent event, EventSource source) throws FSMException;
    }

    interface EndHandler extends Event.HandlerBase {
    }

    /**
     * Carries one character to the onChar of the state that handles it.
     */
    static class CharEvent extends Event<CharHandler> {
        final char value;

        CharEvent(char value) {
            this.value = value;
        }

        public void accept(CharHandler handler, EventSource source) throws FSMException {
            handler.onChar(this, source);
        }
    }

    /**
     * MarkEvent only triggers a change of state; its accept does nothing, so the entered state
     * gets no work from it.
     */
    static class MarkEvent extends Event<CharHandler> {
        public void accept(CharHandler handler, EventSource source) {
        }
    }

    static class EndEvent extends Event<EndHandler> {
        public void accept(EndHandler handler, EventSource source) {
        }
    }

    static class Source extends AbstractEventSource {
        private final String text;
        private int position;

        Source(String text) {
            this.text = text;
        }

        /**
         * After the last character every call returns a new EndEvent, and position no longer
         * moves.
         */
        protected Event nextExternalEvent() {
            return position < text.length() ? new CharEvent(text.charAt(position++)) : new EndEvent();
        }
    }

    static class Collecting extends State implements CharHandler {
        final StringBuilder collected = new StringBuilder();

        public void onChar(CharEvent event, EventSource source) throws FSMException {
            // '$' itself is never collected; the MarkEvent posted here is handled before the next
            // character is read from the text.
            if (event.value == '$') {
                source.postEvent(new MarkEvent());
            } else {
                collected.append(event.value);
            }
        }
    }

    static class One extends Collecting {
        /**
         * Collects every character, '$' included, and always posts a MarkEvent, so this state
         * handles exactly one character before the transitions switch back.
         */
        public void onChar(CharEvent event, EventSource source) throws FSMException {
            collected.append(event.value);
            source.postEvent(new MarkEvent());
        }
    }

    static class Machine extends AbstractFSM {
        Machine(StateTransitions transitions, EventSource source, State start, State end) {
            super(transitions, source, start, end);
        }

        /**
         * run only calls execute, which the test expects to return once the end state is reached.
         */
        void run() throws FSMException {
            execute();
        }
    }

    @Test
    public void handsEventsToTheStateEnteredUntilTheEndState() throws FSMException {
        Collecting text = new Collecting();
        Collecting marked = new One();
        State.NullState end = new State.NullState();
        CommonStateTransitions transitions = new CommonStateTransitions(
                new CommonStateTransitions.Entry(text, CharEvent.class, text),
                new CommonStateTransitions.Entry(text, MarkEvent.class, marked),
                new CommonStateTransitions.Entry(marked, CharEvent.class, marked),
                new CommonStateTransitions.Entry(marked, MarkEvent.class, text),
                new CommonStateTransitions.Entry(text, EndEvent.class, end));
        // Trace of "ab$cd": 'a' and 'b' stay in text; '$' posts Mark, so text goes to marked; 'c'
        // is collected by marked, which posts Mark back to text; 'd' lands in text; EndEvent leads
        // to end. Hence "abd" and "c".
        Machine machine = new Machine(transitions, new Source("ab$cd"), text, end);
        machine.run();
        assertEquals("abd", text.collected.toString());
        assertEquals("c", marked.collected.toString());
        assertEquals(end, machine.getState());
    }

    @Test
    public void refusesAnEventWithoutTransition() {
        Collecting text = new Collecting();
        State.NullState end = new State.NullState();
        CommonStateTransitions transitions = new CommonStateTransitions(
                new CommonStateTransitions.Entry(text, CharEvent.class, text));
        try {
            new Machine(transitions, new Source("x"), text, end).run();
            fail("ran past an event without transition");
        } catch (FSMException expected) {
        }
    }
}
