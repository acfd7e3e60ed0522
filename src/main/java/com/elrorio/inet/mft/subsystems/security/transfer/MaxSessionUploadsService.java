/*
 * Supplies a fixed, non-negative integer limit to the event system: each PairRequest it receives
 * gets that integer written into its first slot. Apart from that it only logs its own lifecycle.
 * Construction validates the value and logs creation. Start logs and then registers with the event
 * context, stop unregisters and then logs, and dispose only logs. The inherited context field is
 * read by attach, detach and the start and stop logs, so those depend on the base class having set
 * it.
 */
package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.PairRequest;
import com.elrorio.inet.PairRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MaxSessionUploadsService
    extends AbstractService<EventContext>
    implements PairRequestHandler {

    /**
     * The limit handed to every PairRequest, fixed at construction and already checked to be zero
     * or more.
     */
    private final int value;
    private final Logger logger;
    
    /**
     * Built once when the class loads and read by index. Entry 0 is the stop log, 1 the creation
     * log, 2 the start format string (takes the context name), 3 the toString prefix, 4 the
     * assertion message, 5 the logger name and 6 the dispose log.
     */
    private static final String[] encodedStrings = {
        decodeToString(encodeToChars("")),
        decodeToString(encodeToChars("")),
        decodeToString(encodeToChars("")),
        decodeToString(encodeToChars("")),
        decodeToString(encodeToChars("")),
        decodeToString(encodeToChars("")),
        decodeToString(encodeToChars(""))
    };

    public MaxSessionUploadsService(int value) {
        // Negative limits are rejected before any field is set, while 0 is accepted.
        Assert.greaterOrEqual(value, 0L, encodedStrings[4]);
        this.value = value;
        // The logger has to be assigned before logServiceCreated runs, because that method reads
        // it.
        logger = Logger.getLogger(encodedStrings[5]);
        logServiceCreated();
    }

    public void handle(PairRequest request, EventContext context) throws Request.RequestException {
        // Only the first element of the pair is written, and the second is left as it is.
        request.setFirst(Integer.valueOf(value));
    }

    @Override
    public String toString() {
        // For a value of 5 this gives the prefix followed by "5}".
        return encodedStrings[3] + value + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // Logging before attach means the start message comes before any request can reach the
        // handler.
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        // Unregistering first stops new requests from arriving before the stop message is written.
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    /**
     * Each attach must be matched by the detach below, which removes the same handler for the same
     * request class.
     */
    protected void attach() {
        context.attach(this, PairRequest.class);
    }

    protected void detach() {
        context.detach(this, PairRequest.class);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[1]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            // The isLoggable guard avoids formatting the message when INFO is off. At CONFIG
            // level, toString is also logged so the configured value appears.
            logger.log(Level.INFO, String.format(encodedStrings[2], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, this.toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(encodedStrings[0], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, encodedStrings[6]);
        }
    }

    private static char[] encodeToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0028';
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeToString(char[] chars) {
        int length = chars.length;
        // The buffer is the caller's array itself, so the characters are rewritten in place
        // instead of being copied.
        char[] buffer = chars;

        for (int i = 0; i < length; ++i) {
            char[] target = buffer;
            int index = i;
            char current = buffer[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 'W';
                    break;
                case 1:
                    key = 's';
                    break;
                case 2:
                    key = 'l';
                    break;
                case 3:
                    key = 'h';
                    break;
                default:
                    key = '(';
            }

            target[index] = (char)(current ^ key);
        }

        // intern returns the pooled instance, so equal table entries share one String object.
        return (new String(buffer)).intern();
    }
}
