/*
 * Domain event describing a failed trigger action. It carries the trigger name, the action class
 * name, the configured trigger error message and the action's own message, and each of the four
 * must be non-null. Dispatch is double: accept calls handler.handle(this, domain), so receivers
 * implement the nested Handler interface. matchPart is handed unchanged to DomainEventBase, and
 * getHelp opens a Resources bundle under a fixed prefix.
 */
package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEventBase;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class TriggerErrorEvent extends DomainEventBase implements Event<TriggerErrorEvent.Handler> {

    /**
     * Builds a new Resources on every call; nothing is cached.
     */
    public static Resources getHelp() {
        return new Resources(strings[0]);
    }

    /**
     * The values are exposed both as public final fields and through the getters below.
     */
    public final String triggerName;
    public final String actionClass;
    public final String triggerErrorMessage;
    public final String actionMessage;

    /**
     * Arguments are checked in order, so the first null one fails before any later field is
     * assigned.
     */
    public TriggerErrorEvent(String matchPart, String triggerName, String actionClass, String triggerErrorMessage, String actionMessage) {
        super(matchPart);

        Assert.notNull(triggerName);
        this.triggerName = triggerName;

        Assert.notNull(actionClass);
        this.actionClass = actionClass;

        Assert.notNull(triggerErrorMessage);
        this.triggerErrorMessage = triggerErrorMessage;

        Assert.notNull(actionMessage);
        this.actionMessage = actionMessage;
    }

    /**
     * Calls back into the handler with this concrete type, so each handler receives a
     * TriggerErrorEvent without casting.
     */
    public void accept(Handler handler, EventContext domain) {
        handler.handle(this, domain);
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getActionClass() {
        return actionClass;
    }

    public String getTriggerErrorMessage() {
        return triggerErrorMessage;
    }

    public String getActionMessage() {
        return actionMessage;
    }

    public String toString() {
        // The superclass's toString is appended last, after the four fields.
        return strings[3] + triggerName + '\'' +
               strings[2] + actionClass + '\'' +
               strings[4] + triggerErrorMessage + '\'' +
               strings[1] + actionMessage + '\'' +
               strings[5] + super.toString();
    }

    /**
     * Handler for this event type, reached through accept.
     */
    public static interface Handler extends Event.EventHandler {
        public void handle(TriggerErrorEvent e, EventContext domain);
    }

    /**
     * Filled once in the static initializer; getHelp and toString read it only after class
     * initialization completes.
     */
    private static final String[] strings = new String[6];
    static {
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
    }


    private static char[] toXorChars(final String s) {
        final char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 118;
        }
        return arr;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decodeString(final char[] arr) {
        for (int length = (arr.length), i = 0; length > i; i++) {
            final char[] chars = arr;
            final int index = i;
            final int value = chars[index];
            final int position = i;
            final int slot = position % 5;
            final int key;
            switch (slot) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 118;
                    break;
            }
            final int mask = key;
            final int result = value ^ mask;
            final char decodedChar = new Character((char) (result));
            chars[index] = decodedChar;
        }
        return new String(arr).intern();
    }
}
