/*
 * Carries a domain name and an AccountTemplate to the handler for this message type. accept
 * dispatches by calling the handle overload typed for this class, so the handler gets the concrete
 * type. Both constructors and both setters guard the fields: the two-argument constructor goes
 * through the setters, so their Assert.notNull checks apply. The no-argument constructor leaves
 * both fields null until the setters are called.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;

/**
 * The type argument restricts accept to the nested Handler interface declared at the end of this
 * class.
 */
public class StoreAccountTemplateMessage implements Message<StoreAccountTemplateMessage.Handler> {

    private String domainName;
    private AccountTemplate template;

    public StoreAccountTemplateMessage(String domainName, AccountTemplate template) {
        // Calls the setters rather than assigning directly, so the null checks also cover
        // construction.
        setDomainName(domainName);
        setTemplate(template);
    }

    public StoreAccountTemplateMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection c) {
        // Gives the handler this message and the connection c; nothing is read or changed here.
        handler.handle(this, c);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public AccountTemplate getTemplate() {
        return template;
    }

    public void setTemplate(AccountTemplate template) {
        Assert.notNull(template);
        this.template = template;
    }

    @Override
    public String toString() {
        // Joins texts[1], the domain name, a quote, texts[0] and the template's own toString, then
        // a closing brace.
        return texts[1] + domainName + '\'' + texts[0] + template + '}';
    }

    private static final String[] texts = { decodeString(decodeChars("")), decodeString(decodeChars("")), };

    // Decodes the obfuscated string table
    private static char[] decodeChars(String value) { char[] chars = value.toCharArray(); if (chars.length < 2) chars[0] ^= 3; return chars; } private static String decodeString(char[] chars) { for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (i %5 == 3 ? 66 : i %5 == 0 ? 40 : i %5 == 2 ? 84 : i %5 == 1 ? 112 : 3)); return new String(chars).intern(); }

    /**
     * Extends Message.HandlerBase so it fits Message's type parameter.
     */
    public static interface Handler extends Message.HandlerBase {
        public void handle(StoreAccountTemplateMessage message, ManagementConnection c);
    }
}
