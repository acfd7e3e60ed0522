/*
 * Blocks transfer requests outside permitted times. Once started, the service attaches to the
 * event context for TransferRequest events. Each request reaches handle, which throws
 * AccessDeniedException when isAccessAllowed rejects the current moment. Stop detaches before
 * logging, and dispose only logs. Log text and the logger name come from the static messages
 * table, which is built once when the class loads.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.EventRequestHandler;
import com.elrorio.inet.TransferRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeAccessService extends AbstractService<EventContext> implements EventRequestHandler {

    /**
     * Held by reference, not copied; isAccessAllowed iterates it while holding the list's own
     * monitor.
     */
    private final List<TimeAccessRule> rules;
    private final boolean enabled;

    private final Logger logger;

    private final static String[] messages = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public TimeAccessService(List<TimeAccessRule> rules, boolean enabled) {
        Assert.notNull(rules);

        this.rules = rules;
        this.enabled = enabled;

        // The logger's name is taken from the decoded messages table rather than from the class.
        this.logger = Logger.getLogger(messages[6]);

        logServiceCreated();
    }

    /**
     * Runs for each attached TransferRequest; returning normally lets the request proceed, and
     * throwing AccessDeniedException carries the request and a fixed message.
     */
    public void handle(TransferRequest request, EventContext context) throws Request.RequestException {
        if (!isAccessAllowed())
            throw new AccessDeniedException(request, messages[1]);
    }

    @Override
    public String toString() {
        // Output is messages[2], the rule list, messages[3], the enabled flag and a closing brace.
        return new StringBuilder()
            .append(messages[2])
            .append(rules)
            .append(messages[3])
            .append(enabled)
            .append('}')
            .toString();
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        // Attaches only after logging, so the CONFIG dump of toString happens before any request
        // can arrive.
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

    protected void attach() {
        context.attach(this, TransferRequest.class);
    }

    protected void detach() {
        context.detach(this, TransferRequest.class);
    }

    /**
     * Disabled or empty rule sets allow everything without locking. Otherwise every rule is judged
     * against one Date taken once, and any rejection denies.
     */
    protected boolean isAccessAllowed() {
        // Read before the lock. When nonzero, the loop stops after the first rule that allows:
        // with rules [A, B] and guard 1, A allowing gives true without consulting B.
        int guard = TimeAccessRule.guardCounter;
        if(!enabled || rules.isEmpty())
            return true;
        synchronized(rules) {
            Date date = new Date();
            for (TimeAccessRule r : rules) {
                if(!r.allowsAccessAt(date))
                    return false;
                if (guard != 0)
                    break;
            }
            return true;
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[4]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[5], context.getName()));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[0], context.getName()));
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[7]);
    }

    /**
     * For an input of fewer than two chars, the first char is XORed with 'C' here, and xorDecode
     * then applies its own position key on top.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'C';
        return chars;
    }

    /**
     * copy aliases the input array, so the chars are rewritten in place. Each char is XORed with a
     * key chosen by position modulo 5; for example, index 7 uses the key for 2, 'w'. The result is
     * interned.
     */
    private static String xorDecode(char[] chars) {
        char[] copy = chars;
        for (int i = 0, k = copy.length; i < k; i++) {
            int xorChar;
            switch (i % 5) {
                case 0:
                    xorChar = 'P';
                    break;
                case 1:
                    xorChar = 'O';
                    break;
                case 2:
                    xorChar = 'w';
                    break;
                case 3:
                    xorChar = 'n';
                    break;
                default:
                    xorChar = 'C';
                    break;
            }
            copy[i] = (char) (copy[i] ^ xorChar);
        }
        return new String(copy).intern();
    }

}
