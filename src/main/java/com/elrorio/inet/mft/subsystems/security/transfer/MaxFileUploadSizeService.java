/*
 * Holds a fixed non-negative byte limit and, while started, answers each PairRequest in its event
 * context by writing that limit into the request's first long slot. The constructor checks the
 * limit and logs creation. actualStart logs and then attaches, actualStop detaches and then logs,
 * and actualDispose only logs. The logger name and all log texts come from the static messages
 * table.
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

public class MaxFileUploadSizeService extends AbstractService<EventContext> implements PairRequestHandler {

    /**
     * Checked to be at least zero in the constructor. For example, 0 passes and -1 fails the check
     * before any field is set.
     */
    private final long value;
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

    public MaxFileUploadSizeService(long value) {
        Assert.greaterOrEqual(value, 0L, messages[2]);

        this.value = value;
        logger = Logger.getLogger(messages[3]);

        logServiceCreated();
    }

    public void handle(PairRequest request, EventContext context) throws Request.RequestException {
        // Only the first slot is written. MaxFileDownloadSizeService fills the second slot, so
        // both services can answer the same request without overwriting each other.
        request.setFirstLong(Long.valueOf(value));
    }


    @Override
    public String toString() {
        // For a value of 2048 this yields messages[1] followed by "2048}".
        return messages[1] + value + '}';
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
            logger.log(Level.INFO, String.format(messages[5], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            // toString output is written only at CONFIG level, after the INFO start line.
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[0], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[6]);
        }
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < (len = len); i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 121 : i % 5 == 1 ? 123 : i % 5 == 2 ? 124 : i % 5 == 3 ? 2 : 55));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }
}
