/*
 * Holds a fixed non-negative int count and, while started, answers each PairRequest in its event
 * context by writing that count, boxed as an Integer, into the request's second slot. The
 * constructor checks the count and logs creation. actualStart logs and then attaches, actualStop
 * detaches and then logs, and actualDispose only logs. The logger name and all log texts come from
 * the static messages table.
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

public class MaxSessionDownloadsService extends AbstractService<EventContext> implements PairRequestHandler {

    /**
     * An int, unlike the long limits of the size services, so it is written through setSecond and
     * not setSecondLong.
     */
    private final int value;
    private final Logger logger;

    private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    public MaxSessionDownloadsService(int value) {
        // The int is widened to long for the comparison with 0L. For example, 0 passes and -1
        // fails the check.
        Assert.greaterOrEqual(value, 0L, messages[5]);

        this.value = value;
        logger = Logger.getLogger(messages[6]);

        logServiceCreated();
    }

    public void handle(PairRequest request, EventContext context) throws Request.RequestException {
        request.setSecond(Integer.valueOf(value));
    }


    @Override
    public String toString() {
        // For a value of 5 this yields messages[3] followed by "5}".
        return messages[3] + value + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        // The service begins receiving requests only after the start has been logged. actualStop
        // undoes this in reverse: it detaches first and then logs.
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
        context.attach(this, PairRequest.class);
    }

    protected void detach() {
        context.detach(this, PairRequest.class);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[4]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            // The message is used as a format pattern with the context name, so the context must
            // already be set when start runs.
            logger.log(Level.INFO, String.format(messages[1], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            // toString output is written only at CONFIG level, after the INFO start line.
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0]);
        }
    }


    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < (len = len); i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 62 : i % 5 == 1 ? 86 : i % 5 == 2 ? 58 : i % 5 == 3 ? 11 : 75));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4B;
        }
        return chars;
    }
}
