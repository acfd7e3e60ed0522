/*
 * Runs a list of trigger entries one after another on the calling thread, executing each entry's
 * actions in order. Progress is reported through the entry's TriggerState and through events
 * posted to the event context. For each entry the state is set to running, records each action's
 * name and runtime, and is set to completed or failed, while started, completed and error events
 * bracket the run. Action events go out only for actions flagged as log actions, and error events
 * only for triggers that allow them. When CreatorsValueFactory.singlePassFlag is nonzero, both
 * loops stop after their first item.
 */
package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.events.TriggerActionStartedEvent;
import com.elrorio.inet.mft.events.TriggerCompletedEvent;
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TriggerTask implements Runnable {

    private final EventContext context;
    private final List<Entry> entries;
    private final Logger logger;
    /**
     * Index 0 names the logger, index 1 prefixes the trigger name in logs of unexpected errors,
     * and index 2 is the pattern for action failures, taking the action's simple name, the trigger
     * name and the context name.
     */
    private static final String[] encodedStrings = {
            unscramble(scrambleToChars("")),
            unscramble(scrambleToChars("")),
            unscramble(scrambleToChars(""))
    };

    public TriggerTask(EventContext context, List<Entry> entries) {

        Assert.notNull(context);
        this.context = context;

        Assert.notNull(entries);
        this.entries = entries;

        this.logger = Logger.getLogger(encodedStrings[0]);
    }

    public void run() {
        // With the flag at zero, every entry runs even after an earlier one fails, because
        // executeActions catches all throwables.
        int LIM = CreatorsValueFactory.singlePassFlag;
        for (Entry entry : entries) {
            executeActions(entry);
            if (LIM != 0) {
                break;
            }
        }
    }

    public List<Entry> getEntries() {
        return entries;
    }

    private void executeActions(Entry entry) {
        int LIM = CreatorsValueFactory.singlePassFlag;
        entry.state.running();
        raiseTriggerStartedEvent(entry.trigger);
        try {
            for (Action action : entry.actions) {
                // Cancellation is checked only between actions, so a running action always
                // finishes first. A cancelled entry still gets a TriggerCompletedEvent, but its
                // state is not set to completed here.
                if (entry.state.isCancelled()) {
                    raiseTriggerCompletedEvent(entry.trigger);
                    return;
                }
                entry.state.nextAction(action.getClass().getSimpleName());
                execute(entry.trigger, action);
                entry.state.updateRuntime();
                if (LIM != 0) {
                    break;
                }
            }
            entry.state.completed();
            raiseTriggerCompletedEvent(entry.trigger);
        } catch (Action.ActionException e) {
            entry.state.failed();
            raiseTriggerErrorEvent(entry.trigger, e.getAction());
        } catch (Throwable e) {
            entry.state.failed();
            logError(entry.trigger, e);
        }
    }

    private void execute(Trigger trigger, Action action) throws Action.ActionException {
        raiseActionStartedEvent(trigger, action);
        try {
            action.execute(context, trigger.getName());
            raiseActionExecutedEvent(action);
        } catch (Action.ActionException e) {
            logActionError(trigger, action, e);
            raiseActionExecutedEvent(action);
            throw e;
        }
    }

    private void raiseTriggerStartedEvent(Trigger trigger) {
        context.post(new TriggerStartedEvent(context.getName(), trigger.getName()));
    }

    private void raiseTriggerCompletedEvent(Trigger trigger) {
        context.post(new TriggerCompletedEvent(context.getName(), trigger.getName()));
    }

    private void raiseActionStartedEvent(Trigger trigger, Action action) {
        if (action.isLogAction()) {
            context.post(new TriggerActionStartedEvent(context.getName(), trigger.getName(), action.getClass().getName()));
        }
    }

    private void raiseActionExecutedEvent(Action action) {
        if (action.isLogAction()) {
            context.post(new TriggerActionCompletedEvent(context.getName(), action));
        }
    }

    private void raiseTriggerErrorEvent(Trigger trigger, Action action) {
        if (trigger.getAllowErrorEvent()) {
            context.post(new TriggerErrorEvent(context.getName(), trigger.getName(), action.getClass().getName(), action.getTriggerErrorMessage(), action.getResultMessage()));
        }
    }

    private void logActionError(Trigger trigger, Action action, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(encodedStrings[2], action.getClass().getSimpleName(), trigger.getName(), context.getName()), e);
        }
    }

    private void logError(Trigger trigger, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, encodedStrings[1] + trigger.getName(), e);
        }
    }

    private static char[] scrambleToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ 78);
        }
        return c;
    }
    private static String unscramble(char[] chars) {
        final int LIM = chars.length;
        for (int i = 0; i < LIM; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 90 : i % 5 == 1 ? 91 : i % 5 == 2 ? 100 : i % 5 == 3 ? 117 : 78));
        }
        String s = new String(chars);
        return s.intern();
    }

    /**
     * Holds final references to a trigger, the actions to run for it and the state object that
     * tracks the run; the constructor rejects null for any of them.
     */
    public static class Entry {

        public final Trigger trigger;
        public final List<Action> actions;
        public final TriggerState state;
        private static final String[] encodedStrings = {
                unscramble(scrambleToChars("")),
                unscramble(scrambleToChars("")),
                unscramble(scrambleToChars(""))
        };

        public Entry(Trigger trigger, List<Action> actions, TriggerState state) {
            Assert.notNull(trigger);
            this.trigger = trigger;
            Assert.notNull(actions);
            this.actions = actions;
            Assert.notNull(state);
            this.state = state;
        }

        @Override
        public String toString() {
            // Joins the fixed labels at indexes 1, 2 and 0 with the trigger, actions and state,
            // then closes with a brace.
            return encodedStrings[1]
                    + trigger
                    + encodedStrings[2]
                    + actions
                    + encodedStrings[0]
                    + state
                    + '}';
        }

        private static char[] scrambleToChars(String s) {
            char[] c = s.toCharArray();
            if (c.length < 2) {
                c[0] = (char)(c[0] ^ 69);
            }
            return c;
        }
        private static String unscramble(char[] chars) {
            final int LIM = chars.length;
            for (int i = 0; i < LIM; i++) {
                chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 32 : i % 5 == 1 ? 122 : i % 5 == 2 ? 48 : i % 5 == 3 ? 50 : 69));
            }
            String s = new String(chars);
            return s.intern();
        }
    }
}
