/*
 * Forwards each published log record to a remote syslog receiver. The constructor checks and
 * stores host, port, facility, tag and record format. Start opens a SyslogSender and then attaches
 * to the log source, so records arrive only once the sender exists, and stop detaches before
 * closing it. publish formats a record into one line, sends it tagged at Info severity and
 * optionally fires a log-updated event, logging any send failure as a warning instead of
 * rethrowing it.
 */
package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteLogService extends AbstractLogService {

    private final String host;
    private final int port;
    private final SyslogFacility target;
    private final String tag;
    private final RecordFormat recordFormat;
    private final Logger logger;

    /**
     * Null until actualStart, and replaced by a new sender on each start. publish and
     * sendDebugMessage depend on it being set.
     */
    private SyslogSender sink;

    public RemoteLogService(String host, int port, SyslogFacility target, String tag, RecordFormat recordFormat) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.notNull(target);
        this.target = target;
        Assert.notNull(tag);
        this.tag = tag;
        Assert.notNull(recordFormat);
        this.recordFormat = recordFormat;
        logger = Logger.getLogger(s[1]);
        logConfig();
    }

    /**
     * Sends a fixed test message at Debug severity with the configured facility and tag. It must
     * only be called after start, because the sender is created there.
     */
    public void sendDebugMessage() throws Exception {
        sink.sendTagged(target, SeverityLevel.Debug, s[11], tag);
    }

    @Override
    public String toString() {
        // The sender appears in the text as null before start.
        return s[7] + host + '\'' +
                s[4] + port +
                s[3] + target +
                s[6] + tag + '\'' +
                s[2] + sink +
                s[5] + super.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        // The sender is opened before attach, so the first published record already has somewhere
        // to go.
        openSink();
        logStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        // Detaching first stops new publish calls before the sender is closed.
        detach();
        sink.close();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    @Override
    protected synchronized void publish(LogRecord record, boolean fireEvent) {
        String line = recordFormat.format(record);
        try {
            sink.sendTagged(target, SeverityLevel.Info, line, tag);
            if(fireEvent) {
                raiseLogUpdatedEvent(record);
            }
        } catch(Throwable e) {
            logPublishFailure(line, e);
        }
    }

    private void openSink() throws Exception {
        sink = new SyslogSender(host, port);
    }

    private void logConfig() {
        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, s[0]);
        }
    }

    private void logStarted() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(s[8], context.getName()));
        }
    }

    private void logStopped() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(s[12], context.getName()));
        }
    }

    private void logDisposed() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, s[9]);
        }
    }

    /**
     * The failed line is appended to the warning, so the record's text still appears in the local
     * log.
     */
    private void logPublishFailure(String message, Throwable e) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, s[10] + message, e);
        }
    }

    // First step of the string constant decoding: single characters get an extra XOR
    private static char[] xorToChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // Second step of the string constant decoding: XOR with a five-entry key cycle
    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] s = new String[] {
            /* 00 */ decodeString(xorToChars("")),
            /* 01 */ decodeString(xorToChars("")),
            /* 02 */ decodeString(xorToChars("")),
            /* 03 */ decodeString(xorToChars("")),
            /* 04 */ decodeString(xorToChars("")),
            /* 05 */ decodeString(xorToChars("")),
            /* 06 */ decodeString(xorToChars("")),
            /* 07 */ decodeString(xorToChars("")),
            /* 08 */ decodeString(xorToChars("")),
            /* 09 */ decodeString(xorToChars("")),
            /* 10 */ decodeString(xorToChars("")),
            /* 11 */ decodeString(xorToChars("")),
            /* 12 */ decodeString(xorToChars(""))
    };

}
