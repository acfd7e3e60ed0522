/*
 * Abstract base for bandwidth services that own a TransferQuota built from total and
 * per-connection send and receive limits. While started, the service is bound to CurrentTimeEvent,
 * and each event calls the quota's onTimer. Start logs before binding, stop unbinds before
 * logging, and dispose only logs. Creation is not logged by this class; logServiceCreated is
 * protected and is not called here. Log text and the logger name come from the static messages
 * table.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractBandwidthService extends AbstractService<EventContext>
    implements CurrentTimeEvent.Handler {

    protected final String serviceName;
    /**
     * Built in the constructor and exposed as the same instance by getQuota, so callers share its
     * state with the timer updates.
     */
    protected final TransferQuota quota;

    protected final Logger logger;

    public static int sharedCounter = 0;
    private static final String[] messages = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    /**
     * The four limits are handed straight to TransferQuota in the order: total send, total
     * receive, connection send, connection receive.
     */
    public AbstractBandwidthService(String name, long totalSendQuota, long totalReceiveQuota,
                                    long connectionSendQuota, long connectionReceiveQuota) {

        Assert.notNull(name);

        this.serviceName = name;
        this.quota = new TransferQuota(totalSendQuota, totalReceiveQuota, connectionSendQuota, connectionReceiveQuota);

        this.logger = Logger.getLogger(messages[4]);
    }

    /**
     * Called for each bound CurrentTimeEvent; any periodic quota accounting happens inside
     * onTimer.
     */
    public void handle(CurrentTimeEvent event) {
        quota.onTimer();
    }

    public TransferQuota getQuota() {
        return quota;
    }

    @Override
    public String toString() {
        // Output is messages[3], the quota's own string and a closing brace.
        return new StringBuilder().append(messages[3]).append(quota).append('}').toString();
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        // Binding after logging means the quota starts receiving timer events only once the start
        // messages are written.
        attach();
    }

    @Override
    protected void actualStop() {
        // Unbinds first, so no timer event reaches the quota once the stopped message has been
        // logged.
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        context.bind(CurrentTimeEvent.class, this);
    }

    protected void detach() {
        context.unbind(CurrentTimeEvent.class, this);
    }

    protected void logServiceCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[0], serviceName));
    }

    /**
     * The INFO message is formatted with the service name and then the context name; the full
     * toString is logged only at CONFIG level.
     */
    protected void logServiceStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[1], serviceName, context.getName()));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    protected void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[5], serviceName, context.getName()));
    }

    protected void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[2], serviceName));
    }

    /**
     * Fewer than two chars: the first is XORed with '~' here, and then again by the xorDecode key
     * for position 0.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '~';
        return chars;
    }

    /**
     * Works in place on the passed array, since copy is the same reference, XORing by a five-entry
     * key cycled on index modulo 5 before interning the result.
     */
    private static String xorDecode(char[] chars) {
        char[] copy = chars;
        for (int i = 0, k = copy.length; i < k; i++) {
            int xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = '\036';
                    break;
                case 1:
                    xorChar = '\b';
                    break;
                case 2:
                    xorChar = 'j';
                    break;
                case 3:
                    xorChar = 'N';
                    break;
                default:
                    xorChar = '~';
                    break;
            }
            copy[i] = (char) (copy[i] ^ xorChar);
        }
        return new String(copy).intern();
    }
}
