/*
 * Carries a domain name and a DirectoryMonitor to the handler for this message type. accept
 * dispatches by calling the handle overload typed for this class, so the handler gets the concrete
 * message. The two-argument constructor routes through the setters, so both fields are checked
 * with Assert.notNull. The no-argument constructor leaves them null until the setters run.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * The type argument restricts accept to handlers that implement handle(StoreMonitorMessage, ...).
 */
public class StoreMonitorMessage implements Message<StoreMonitorMessage.Handler> {

    private String domainName;
    private DirectoryMonitor monitor;

    public StoreMonitorMessage(String domainName, DirectoryMonitor monitor) {
        // The setters are used so their null checks also guard construction.
        setDomainName(domainName);
        setMonitor(monitor);
    }

    public StoreMonitorMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection c) {
        // Hands this message and the connection to the handler without touching either.
        handler.handle(this, c);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public DirectoryMonitor getMonitor() {
        return monitor;
    }

    public void setMonitor(DirectoryMonitor monitor) {
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    @Override
    public String toString() {
        // Joins texts[0], the domain name, a quote, texts[1] and the monitor's own toString, then
        // a closing brace.
        return texts[0] + domainName + '\'' + texts[1] + monitor + '}';
    }

    private static final String[] texts = { decodeString(decodeChars("")), decodeString(decodeChars("")), };

    // Decodes the obfuscated string table
    private static char[] decodeChars(String value) { char[] chars = value.toCharArray(); if (chars.length < 2) chars[0] ^= 58; return chars; } private static String decodeString(char[] chars) { for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (i %5 == 3 ? 19 : i %5 == 0 ? 38 : i %5 == 2 ? 43 : i %5 == 1 ? 11 : 58)); return new String(chars).intern(); }

    /**
     * Callback the dispatcher implements; extends Message.HandlerBase to satisfy Message's bound.
     */
    public static interface Handler extends Message.HandlerBase {
        public void handle(StoreMonitorMessage message, ManagementConnection c);
    }
}
