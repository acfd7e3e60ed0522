/*
 * Limits secure transfer requests by comparing a running count of connected users against a fixed
 * cap given at construction. Connect and disconnect events raise and lower the shared count, and
 * transfer requests read it. All three handlers hold the instance lock, so they never interleave.
 * The handlers receive nothing until actualStart calls attach on the inherited context, and
 * actualStop detaches them again, so the count only covers events seen while started. Log texts
 * and the logger name come from the static messages table, which is filled when the class loads.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.EventRequestHandler;
import com.elrorio.inet.RequestRejectedException;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MaxConcurrentConnectionsService extends AbstractService<EventContext> implements EventRequestHandler,
        UserConnectEvent.Handler, UserDisconnectEvent.Handler {
    /**
     * Cap fixed at construction; the assertion refuses negative values, and zero is allowed.
     */
    private final int maxConnections;
    /**
     * Connects minus disconnects seen while attached, guarded by the instance lock. No lower bound
     * is kept, so a disconnect without a matching connect takes it below zero.
     */
    private int currentValue;
    private final Logger logger;

    public MaxConcurrentConnectionsService(int maxConnections) {
        Assert.greaterOrEqual(maxConnections, 0L, messages[6]);
        this.maxConnections = maxConnections;
        logger = Logger.getLogger(messages[7]);
        logServiceCreated();
    }

    /**
     * Only secure requests are checked; any other request passes whatever the count. A request is
     * rejected only when the count is strictly above the cap: with a cap of 2, a count of 2 passes
     * and a count of 3 throws.
     */
    public synchronized void handle(TransferRequest r, EventContext c) throws Request.RequestException {
        if (r.isSecure()) {
            if (maxConnections < currentValue) {
                throw new RequestRejectedException(r, messages[0]);
            }
        }
    }

    /**
     * Reached through the binding made in attach; synchronized so increments from events on
     * different threads are not lost.
     */
    public synchronized void handle(UserConnectEvent uc) {
        currentValue++;
    }

    public synchronized void handle(UserDisconnectEvent ud) {
        currentValue--;
    }

    @Override
    public String toString() {
        return messages[5] + maxConnections + messages[4] + currentValue + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // Logging comes before attaching, so the start message precedes any handler call.
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        // Detaching first means no handler changes the count after the stopped message is logged.
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    /**
     * Registers this object for transfer requests and binds it to both user events on the
     * inherited context; detach must undo exactly these three registrations.
     */
    protected void attach() {
        context.attach(this, TransferRequest.class);
        context.bind(UserConnectEvent.class, this);
        context.bind(UserDisconnectEvent.class, this);
    }

    protected void detach() {
        context.detach(this, TransferRequest.class);
        context.unbind(UserConnectEvent.class, this);
        context.unbind(UserDisconnectEvent.class, this);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[1], context.getName()));
        }
        // The CONFIG entry records the cap and the current count through toString.
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, this.toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[8]);
        }
    }

    /**
     * Indices in use: 0 is the rejection text, 1 and 2 are start and stop formats taking the
     * context name, 3 and 8 are the creation and disposal texts, 4 and 5 build toString, 6 is the
     * assertion text and 7 the logger name.
     */
    private final static String[] messages = {
            decrypt(charsOf("")),
            decrypt(charsOf("")),
            decrypt(charsOf("")),
            decrypt(charsOf("")),
            decrypt(charsOf("")),
            decrypt(charsOf("")),
            decrypt(charsOf("")),
            decrypt(charsOf("")),
            decrypt(charsOf("")),
    };

    private static char[] charsOf(String complexMessage) {
        char[] chars = complexMessage.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five fixed values chosen by its index modulo 5, so the
     * key repeats every five characters. The result is interned, so equal texts share one String
     * instance.
     */
    private static String decrypt(char[] chars) {
        // deobfuscation
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 0x2b;
                    break;
                case 1:
                    k = 0x29;
                    break;
                case 2:
                    k = 0x7e;
                    break;
                case 3:
                    k = 0x0b;
                    break;
                default:
                    k = 0x7a;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

}
