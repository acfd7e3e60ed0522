/*
 * Limits secure transfer requests per client IP address against a fixed cap. Connect events create
 * or increment a counter for the client's IP, and disconnect events decrement it and drop the
 * entry at zero, so the map holds only addresses with open connections. Transfer requests look up
 * the counter for the IP taken from the request name and are rejected when it exceeds the cap. The
 * map is touched only inside synchronized(this) blocks, while IP extraction runs outside the lock.
 * attach in actualStart registers the handlers and detach in actualStop removes them.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.EventRequestHandler;
import com.elrorio.inet.RequestRejectedException;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Counter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MaxIPConnectionsService extends AbstractService<EventContext> implements EventRequestHandler, UserConnectEvent.Handler,
        UserDisconnectEvent.Handler {
    /**
     * Per-IP cap; zero is allowed and the constructor assertion refuses negative values.
     */
    private final int value;
    /**
     * IP text mapped to its open connection count; entries appear on connect and are removed when
     * their count returns to zero.
     */
    private final Map<String, Counter> connectionsMap;
    private final Logger logger;

    public MaxIPConnectionsService(int value) {
        Assert.greaterOrEqual(value, 0L, messages[5]);
        this.value = value;
        connectionsMap = CollectionTools.newMap();
        logger = Logger.getLogger(messages[6]);
        logServiceCreated();
    }

    /**
     * Non-secure requests return at once. An IP with no entry passes. Otherwise rejection needs a
     * count strictly above the cap: with a cap of 1, a count of 1 passes and a count of 2 throws.
     * The key comes from the request name while events use the client IP, so a limit applies only
     * when NetTools.getIP yields the same text for both.
     */
    public void handle(TransferRequest r, EventContext context) throws Request.RequestException {
        if (!r.isSecure()) {
            return;
        }
        // Parsing happens before taking the lock, so the lock covers only the map lookup.
        String ip = NetTools.getIP(r.getName());
        synchronized (this) {
            Counter counter = getCounter(ip);
            if (counter != null) {
                if (value < counter.getValue()) {
                    throw new RequestRejectedException(r, messages[2]);
                }
            }
        }
    }

    public void handle(UserConnectEvent uc) {
        String ip = NetTools.getIP(uc.getClientIP());
        synchronized (this) {
            Counter counter = getCounter(ip);
            if (counter == null) {
                // A new counter starts at zero and becomes one through the increment below.
                counter = new Counter(0L, Integer.MAX_VALUE, false);
                connectionsMap.put(ip, counter);
            }
            counter.increment();
        }
    }

    public void handle(UserDisconnectEvent uc) {
        String ip = NetTools.getIP(uc.getClientIP());
        synchronized (this) {
            Counter counter = getCounter(ip);
            // A disconnect for an address with no entry is ignored rather than creating one.
            if (counter != null) {
                counter.decrement();
                // Removing the entry at zero keeps the map to addresses with open connections, so
                // a later connect from that IP starts a fresh counter.
                if (counter.getValue() == 0) {
                    connectionsMap.remove(ip);
                }
            }
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        // Logs before attaching, so the start message precedes any handler call.
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    /**
     * Registers for transfer requests and binds both user events; detach removes exactly these
     * three.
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

    private Counter getCounter(String ip) {
        return connectionsMap.get(ip);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[0], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, this.toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[4], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[1]);
        }
    }

    /**
     * Indices in use: 0 and 4 are start and stop formats taking the context name, 1 is the
     * disposal text, 2 the rejection text, 3 the creation text, 5 the assertion text and 6 the
     * logger name.
     */
    private final static String[] messages = new String[] {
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
            chars[0] ^= 0x20;
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five values chosen by its index modulo 5, and the result
     * is interned.
     */
    private static String decrypt(char[] chars) {
        // deobfuscation
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 0x66;
                    break;
                case 1:
                    k = 0x19;
                    break;
                case 2:
                    k = 0x6b;
                    break;
                case 3:
                    k = 0x13;
                    break;
                default:
                    k = 0x20;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

}
