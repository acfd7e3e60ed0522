/*
 * Builds a two-level lookup (state, then event class, then next state) from the entries once, in
 * the constructor, and answers each transition from it. Lookup uses the event's exact runtime
 * class, so an event whose class is a subclass of a registered class finds no transition. States
 * are matched by their equals and hashCode.
 */
package com.elrorio.util.fsm;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Transition table made of entries (state, event class, next state).
 */
public class CommonStateTransitions implements StateTransitions {

    public static class Entry {
        public final State from;
        public final Class<? extends Event> eventClass;
        public final State to;

        public Entry(State from, Class<? extends Event> eventClass, State to) {
            Parameters.assertNotNull(from);
            Parameters.assertNotNull(eventClass);
            Parameters.assertNotNull(to);
            this.from = from;
            this.eventClass = eventClass;
            this.to = to;
        }
    }

    private final Map<State, Map<Class<? extends Event>, State>> table = new HashMap<State, Map<Class<? extends Event>, State>>();

    public CommonStateTransitions(Entry... entries) {
        Parameters.assertNotNull(entries);
        // When two entries share the same state and event class, the later entry replaces the
        // earlier one. An empty entry list leaves the table empty, so every call to next then
        // throws.
        for (Entry entry : entries) {
            Map<Class<? extends Event>, State> row = table.get(entry.from);
            if (row == null) {
                row = new HashMap<Class<? extends Event>, State>();
                table.put(entry.from, row);
            }
            row.put(entry.eventClass, entry.to);
        }
    }

    public State next(State state, Event event) throws FSMException {
        Map<Class<? extends Event>, State> row = table.get(state);
        // A state with no row, and a row without the event's class, both give null here and end in
        // the same FSMException. A null event fails with NullPointerException on getClass.
        State next = row != null ? row.get(event.getClass()) : null;
        if (next == null) {
            throw new FSMException("no transition from " + state + " on " + event);
        }
        return next;
    }
}
