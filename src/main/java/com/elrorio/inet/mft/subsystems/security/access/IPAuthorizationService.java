/*
 * Counts login attempts per client IP and posts a BlockAddressRequest once an AuthorizationLimit
 * reports it exceeded, then later posts an UnblockAddressRequest after a restoring delay. Login
 * events enter through handle(UserLoginEvent), which updates attemptsMap. Periodic
 * CurrentTimeEvent ticks run disableExceededIps and then enableDisabledIps. Both handlers lock the
 * service instance, so attemptsMap and disabledIps are only touched under that lock. attach, run
 * from start, must happen before any event arrives, and detach on stop unbinds both handlers.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.UnblockAddressRequest;
import com.elrorio.inet.mft.BlockAddressRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.service.AbstractService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IPAuthorizationService extends AbstractService<EventContext> implements UserLoginEvent.Handler, CurrentTimeEvent.Handler {

    /**
     * Reason text sent with every BlockAddressRequest posted by blockIP.
     */
    private static final String IP_BLOCK_REASON =
            decodeXor(xorToChars(""));

    /**
     * Message texts for assertions, the logger name, log lines and toString, looked up by index,
     * so each caller's index must match its position here.
     */
    private static final String[] decodedStrings = {
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars("")),
            decodeXor(xorToChars(""))
    };

    /**
     * Attempt limit handed to every new AuthorizationLimit; the constructor rejects negative
     * values.
     */
    private final int maxAttempts;
    private final long maxTimeout;
    /**
     * Delay in milliseconds before a blocked IP may be unblocked. Zero turns unblocking off,
     * because registerDisabledIp then tracks nothing and enableDisabledIps returns at once.
     */
    private final long restoringTimeout;

    /**
     * Per-IP counters. An entry is removed on a successful login, when its IP is blocked, or when
     * its timeout has passed during a time tick.
     */
    private final Map<String/*IP*/, AuthorizationLimit> attemptsMap;
    /**
     * IPs blocked by this service that are waiting to be unblocked. DisabledIp equality uses the
     * IP only, so by the Set contract a second block of the same IP leaves the first entry and its
     * enabling time in place.
     */
    private final Set<DisabledIp> disabledIps;
    private final Logger logger;

    /**
     * Each limit is checked against zero with Assert.greaterOrEqual before it is stored.
     */
    public IPAuthorizationService(int maxAttempts, long maxTimeout, long restoringTimeout) {
        Assert.greaterOrEqual(maxAttempts, 0L, decodedStrings[7]);
        this.maxAttempts = maxAttempts;

        Assert.greaterOrEqual(maxTimeout, 0L, decodedStrings[5]);
        this.maxTimeout = maxTimeout;

        Assert.greaterOrEqual(restoringTimeout, 0L, decodedStrings[8]);
        this.restoringTimeout = restoringTimeout;

        attemptsMap = CollectionTools.newMap();
        disabledIps = CollectionTools.newSet();
        logger = Logger.getLogger(decodedStrings[6]);
        logServiceCreated();
    }

    @Override
    public void handle(UserLoginEvent event) {
        // NetTools.getIP reduces the event's client address to the IP string used as the key in
        // attemptsMap.
        String ip = NetTools.getIP(event.getClientIP());
        synchronized (this) {
            // A successful login clears the IP's counter. When TimeAccessRule.guardCounter is zero
            // the method stops there; otherwise it continues into the counting below with a fresh
            // entry.
            if (event.isSuccess()) {
                attemptsMap.remove(ip);
                if (TimeAccessRule.guardCounter == 0) {
                    return;
                }
            }
            AuthorizationLimit limit = attemptsMap.get(ip);
            if (limit == null) {
                // first attempt has timeout = maxTimeout
                limit = new AuthorizationLimit(maxAttempts, maxTimeout);
                attemptsMap.put(ip, limit);
            }
            // Each call adds one attempt. Once the limit reports exceeded, the IP is blocked at
            // once, and blockIP drops its counter, so the next attempt from that IP starts a new
            // AuthorizationLimit.
            limit.incrementAttempts();
            if (limit.isExceeded()) {
                blockIP(ip);
            }
        }
    }

    @Override
    public void handle(CurrentTimeEvent event) {
        // Exceeded counters become blocks before due blocks are lifted, and both run under the
        // same lock as the login handler.
        synchronized (this) {
            disableExceededIps();
            enableDisabledIps();
        }
    }

    @Override
    public String toString() {
        // Printed at CONFIG level by logServiceStarted.
        return decodedStrings[4] + maxAttempts + decodedStrings[2] + maxTimeout + decodedStrings[1] + restoringTimeout + decodedStrings[0] + attemptsMap + decodedStrings[3] + disabledIps + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        // Unbinding first stops new events before the stop is logged; the counters and the blocked
        // set are left as they are.
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }


    /**
     * Binds this instance to both event types on the context set by AbstractService; detach must
     * unbind the same pair.
     */
    protected void attach() {
        context.bind(UserLoginEvent.class, this);
        context.bind(CurrentTimeEvent.class, this);
    }

    protected void detach() {
        context.unbind(UserLoginEvent.class, this);
        context.unbind(CurrentTimeEvent.class, this);
    }

    /**
     * Walks attemptsMap on each time tick. An exceeded entry is blocked; with guard zero the walk
     * skips to the next entry. An entry whose timeout has passed is removed through the iterator.
     * When guard is non-zero, the walk stops after the first entry.
     */
    private void disableExceededIps() {
        int guard = TimeAccessRule.guardCounter;
        Iterator<Map.Entry<String, AuthorizationLimit>> iterator = attemptsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AuthorizationLimit> entry = iterator.next();
            AuthorizationLimit value = entry.getValue();
            if (value.isExceeded()) {
                blockIP(entry.getKey());
                if (guard == 0) {
                    continue;
                }
            }
            if (value.isTimeoutExceeded()) {
                iterator.remove();
            }
            if (guard != 0) {
                return;
            }
        }
    }

    /**
     * Posts an unblock for each tracked IP whose enabling time has come. The IP is removed from
     * the set only if the post succeeds, so a failed post is tried again on the next tick. With
     * guard non-zero, at most one due IP is handled per tick.
     */
    private void enableDisabledIps() {
        int guard = TimeAccessRule.guardCounter;
        if (restoringTimeout == 0L) {
            return;
        }
        Iterator<DisabledIp> iterator = disabledIps.iterator();
        while (iterator.hasNext()) {
            DisabledIp ip = iterator.next();
            if (ip.enablingAllowed()) {
                try {
                    ip.enable(context);
                    iterator.remove();
                } catch (Exception e) {
                    logError(decodedStrings[14], e);
                }
                if (guard != 0) {
                    return;
                }
            }
        }
    }

    /**
     * The counter is dropped before the post, so a failed post does not leave the IP counted. The
     * IP is tracked for unblocking only if the post did not throw.
     */
    private void blockIP(String ip) {
        attemptsMap.remove(ip);
        try {
            context.post(new BlockAddressRequest(ip, IP_BLOCK_REASON));
            registerDisabledIp(ip);
        } catch (Exception e) {
            logError(decodedStrings[11], e);
        }
    }

    private void registerDisabledIp(String ip) {
        // Example: with restoringTimeout 60000, the IP becomes eligible for unblocking 60 seconds
        // after the block, and this is checked on each time tick.
        if (restoringTimeout > 0) {
            disabledIps.add(new DisabledIp(ip, restoringTimeout));
        }
    }


    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, decodedStrings[13]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(decodedStrings[10], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(decodedStrings[9], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, decodedStrings[12]);
        }
    }

    /**
     * Failures are logged with their exception at WARNING and otherwise swallowed, so event
     * handling carries on.
     */
    private void logError(String message, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    /**
     * One blocked IP, with the wall-clock time in milliseconds from which it may be unblocked.
     */
    private static class DisabledIp {

        private final String ip;
        private final long enablingTime;


        private static final String[] decodedStrings = {
                decodeXor(xorToChars("")),
                decodeXor(xorToChars(""))
        };

        private DisabledIp(String ip, long timeout) {
            this.ip = ip;
            // The enabling time is fixed at creation, so a change to the system clock shifts when
            // enablingAllowed turns true.
            enablingTime = System.currentTimeMillis() + timeout;
        }

        public boolean enablingAllowed() {
            return enablingTime <= System.currentTimeMillis();
        }

        /**
         * The post may throw; enableDisabledIps then keeps this entry for the next tick.
         */
        public void enable(EventContext context) throws Exception {
            context.post(new UnblockAddressRequest(ip));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DisabledIp ip1 = (DisabledIp) o;

            return ip.equals(ip1.ip);

        }

        @Override
        public int hashCode() {
            return ip.hashCode();
        }

        @Override
        public String toString() {
            return decodedStrings[1] + ip + '\'' +
                    decodedStrings[0] + enablingTime +
                    "";
        }

        private static char[] xorToChars(String strValue) {
            char[] chars = strValue.toCharArray();
            if(chars.length < 2) {
                chars[0] = (char) (chars[0] ^ (char) 26); } return chars; } private static String decodeXor(char[] xorChars) { char[] result =xorChars; for(int i = 0, len = result.length; i < len; ++i) { result[i] = (char) (result[i] ^ (char) (i % 5 == 0 ? 43 : i % 5 == 1 ? 76 : i % 5 == 2 ? 97 : i % 5 == 3 ? 24 : 26)); } return new String(result).intern(); } 

    }

    private static char[] xorToChars(String strValue) {
        char[] chars = strValue.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ (char) 24); } return chars; } private static String decodeXor(char[] xorChars) { char[] result =xorChars; for(int i = 0, len = result.length; i < len; ++i) { result[i] = (char) (result[i] ^ (char) (i % 5 == 0 ? 74 : i % 5 == 1 ? 4 : i % 5 == 2 ? 111 : i % 5 == 3 ? 114 : 24)); } return new String(result).intern(); } 

}
