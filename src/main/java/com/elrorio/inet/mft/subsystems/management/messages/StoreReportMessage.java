/*
 * Carries a domain name and an audit Report to the handler for this message type. accept calls the
 * handle overload typed for this class, so dispatch needs no cast. Both fields are checked with
 * Assert.notNull through the setters, which the two-argument constructor also uses. The
 * no-argument constructor leaves both null until the setters run.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * Binding Message to the nested Handler limits accept to this message's handlers.
 */
public class StoreReportMessage implements Message<StoreReportMessage.Handler> {

    private String domainName;
    private Report report;

    public StoreReportMessage(String domainName, Report report) {
        setDomainName(domainName);
        // Routing through the setters gives construction the same null checks.
        setReport(report);
    }

    public StoreReportMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection c) {
        // Passes this message and the connection through unchanged; the handler does the work.
        handler.handle(this, c);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        Assert.notNull(report);
        this.report = report;
    }

    @Override
    public String toString() {
        // Joins texts[1], the domain name, a quote, texts[0] and the report's own toString, then a
        // closing brace.
        return texts[1] + domainName + '\'' + texts[0] + report + '}';
    }

    private static final String[] texts = { decodeString(decodeChars("")), decodeString(decodeChars("")), };

    // Decodes the obfuscated string table
    private static char[] decodeChars(String value) { char[] chars = value.toCharArray(); if (chars.length < 2) chars[0] ^= 16; return chars; } private static String decodeString(char[] chars) { for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (i %5 == 3 ? 44 : i %5 == 0 ? 108 : i %5 == 2 ? 118 : i %5 == 1 ? 46 : 16)); return new String(chars).intern(); }

    /**
     * Implemented to receive this message together with its connection.
     */
    public static interface Handler extends Message.HandlerBase {
        public void handle(StoreReportMessage message, ManagementConnection c);
    }
}
