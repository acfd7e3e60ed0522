/*
 * Carries a domain name and a DlpRule to the handler for this message type by double dispatch.
 * accept calls the handle overload typed for this class, so the handler gets the concrete message
 * without a cast. Fields set through the constructor or the setters are checked with
 * Assert.notNull. The no-argument constructor leaves them null until the setters run.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

/**
 * The type argument ties accept to the nested Handler interface.
 */
public class StoreDlpRuleMessage implements Message<StoreDlpRuleMessage.Handler> {

    private String domainName;
    private DlpRule rule;

    public StoreDlpRuleMessage(String domainName, DlpRule rule) {
        // Goes through the setters so construction gets the same null checks, domain name first.
        setDomainName(domainName);
        setRule(rule);
    }

    public StoreDlpRuleMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection c) {
        // Hands this message and the connection to the handler without changing either.
        handler.handle(this, c);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public DlpRule getRule() {
        return rule;
    }

    public void setRule(DlpRule rule) {
        Assert.notNull(rule);
        this.rule = rule;
    }

    @Override
    public String toString() {
        // Joins texts[1], the domain name, a quote, texts[0] and the rule's own toString, then a
        // closing brace.
        return texts[1] + domainName + '\'' + texts[0] + rule + '}';
    }

    private static final String[] texts = { decodeString(decodeChars("")), decodeString(decodeChars("")), };

    // Decodes the obfuscated string table
    private static char[] decodeChars(String value) { char[] chars = value.toCharArray(); if (chars.length < 2) chars[0] ^= 11; return chars; } private static String decodeString(char[] chars) { for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (i %5 == 3 ? 9 : i %5 == 0 ? 108 : i %5 == 2 ? 62 : i %5 == 1 ? 67 : 11)); return new String(chars).intern(); }

    /**
     * Implemented to receive this message together with its connection.
     */
    public static interface Handler extends Message.HandlerBase {
        public void handle(StoreDlpRuleMessage message, ManagementConnection c);
    }
}
