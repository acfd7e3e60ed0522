/*
 * Reports the outcome of a failover synchronization for a Domain as a success flag plus an
 * optional error message. The domain is the event context, so the inherited domain getters apply.
 * getHelp wraps a key decoded at class load in a new Resources. accept dispatches to the nested
 * Handler interface.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.Domain;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventHandler;

public class FailoverSynchronizationEvent extends AbstractDomainEvent {

    private final boolean success;
    private final String errorMessage;
    /**
     * Decoded once during class initialization and reused by each getHelp call.
     */
    private static final String failoverSynchronizationHelpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(failoverSynchronizationHelpKey);
    }

    public FailoverSynchronizationEvent(Domain domain, boolean success, String errorMessage) {
        super(domain);
        this.success = success;
        // Stored unchecked, so the message may be null. Nothing here ties it to the success flag,
        // so a successful event can still carry a message.
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The handler must implement FailoverSynchronizationEvent.Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(FailoverSynchronizationEvent event);

    }

    /**
     * An array shorter than two chars has its first char XORed with a fixed constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 68;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five constants picked by i % 5 and interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
            char c = chars[i];
            int mod = i%5;
            switch (mod) {
                default:
                    mod = 68;
                    break;
                case 1:
                    mod = 84;
                    break;
                case 2:
                    mod = 108;
                    break;
                case 3:
                    mod = 20;
                    break;
                case 0:
                    mod = 102;
                    break;
            }
            chars[i] = (char) (c ^ mod);
        }
        return new String(chars).intern();
    }

}
