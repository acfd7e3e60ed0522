/*
 * Holds one syslog message's facility, severity, content and optional tag. It formats the message
 * with the current time and sends the UTF-8 bytes through a sender.
 */
package com.elrorio.inet.mft.subsystems.audit;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A syslog message (RFC 3164): {@code <PRI>TIMESTAMP HOST TAG[: ]CONTENT}, the tag being the process name, or the
 * process name and the message's own tag.
 */
class SyslogMessage {

    private final SyslogFacility facility;
    private final SeverityLevel severity;
    private final String content;
    private final String tag;
    /**
     * Stays "-" until setHostName is called.
     */
    private String hostName = "-";

    SyslogMessage(SyslogFacility facility, SeverityLevel severity, String content) {
        this(facility, severity, content, null);
    }

    SyslogMessage(SyslogFacility facility, SeverityLevel severity, String content, String tag) {
        this.facility = facility;
        this.severity = severity;
        this.content = content;
        this.tag = tag;
    }

    void setHostName(String hostName) {
        this.hostName = hostName;
    }

    void sendVia(String processName, SyslogSender sender) throws Exception {
        sender.transmit(format(processName, new Date()).getBytes(StandardCharsets.UTF_8));
    }

    String format(String processName, Date date) {
        StringBuilder sb = new StringBuilder();
        // Priority is the facility code times 8 plus the severity code: User (1) with Error (3)
        // gives <11>.
        sb.append('<').append(facility.code() * 8 + severity.code()).append('>');
        // A new formatter on each call keeps SimpleDateFormat unshared. Locale.US gives English
        // month names, e.g. Mar 05 14:02:09, in the JVM's default time zone.
        sb.append(new SimpleDateFormat("MMM dd HH:mm:ss", Locale.US).format(date)).append(' ');
        sb.append(hostName).append(' ').append(processName);
        if (tag != null) {
            sb.append(' ').append(tag);
        }
        // The ": " separator follows the tag when there is one, otherwise the process name.
        sb.append(": ").append(content);
        return sb.toString();
    }
}
