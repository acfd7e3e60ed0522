/*
 * Keeps a bounded, ordered history of trigger runs as TriggerState records, each with an id drawn
 * from one sequence. add and addFailed create a record from a trigger's name and the simple class
 * name of the object it ran on, then append it. Once the list holds more than maxSize records, the
 * oldest is dropped. getStates returns a snapshot array, and cancel marks the record with a given
 * id as cancelled if it is still held. Changes to the list and reads through getStates and cancel
 * synchronize on the manager.
 */
package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Sequence;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.List;

public class TriggerManager {
    /**
     * Upper bound on retained records; the constructor requires it to be greater than zero.
     */
    private final int maxSize;
    private final List<TriggerState> states;
    private final Sequence sequence;

    public TriggerManager(int maxSize) {
        Assert.greater(maxSize, 0L, msg[2]);
        this.maxSize = maxSize;
        this.states = CollectionTools.newLinkedList();
        // Ids are drawn from a sequence bounded by 0 and Integer.MAX_VALUE.
        this.sequence = new Sequence(0L, Integer.MAX_VALUE);
    }

    public TriggerState add(Trigger trigger, Object object, int count) {
        // Only the object's simple class name is stored in the record, not the object itself.
        return addState(new TriggerState(sequence.nextValue(), trigger.getName(), object.getClass().getSimpleName(), count));
    }

    public void addFailed(Trigger trigger, Object object) {
        // A failed run is recorded with a count of 0 and marked failed before it is stored, so
        // getStates never returns it in an unfailed state.
        TriggerState state = new TriggerState(sequence.nextValue(), trigger.getName(), object.getClass().getSimpleName(), 0);
        state.failed();
        addState(state);
    }

    public synchronized TriggerState[] getStates() {
        // Returns a copy, so later adds or evictions do not change the returned array, though the
        // TriggerState objects in it are shared.
        return states.toArray(new TriggerState[states.size()]);
    }

    public synchronized void cancel(final long id) {
        TriggerState state = Algorithms.find(states, new UnaryPredicate<TriggerState>() {
            public boolean evaluate(TriggerState state) {
                // Linear search by id; if the record was already evicted, nothing is cancelled and
                // no error is raised.
                return state.getId()==id;
            }
        });
        if (state!=null) {
            state.cancel();
        }
    }

    public String toString() {
        return msg[1] + maxSize + msg[0] + states + '}';
    }

    private synchronized TriggerState addState(TriggerState state) {
        states.add(state);
        adjustSize();
        return state;
    }

    /**
     * Relies on the lock held by addState, its only caller. Each add appends exactly one record,
     * so removing one record from the head keeps the size at most maxSize. For example, with
     * maxSize 3, the fourth add drops the first record added.
     */
    private void adjustSize() {
        if (states.size()>maxSize) {
            states.remove(0);
        }
    }

    private static final String[] msg = {
            keyedToString(toKeyedChars("")),
            keyedToString(toKeyedChars("")),
            keyedToString(toKeyedChars(""))
};

    // Decodes the obfuscated message strings.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length<2){
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String keyedToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
