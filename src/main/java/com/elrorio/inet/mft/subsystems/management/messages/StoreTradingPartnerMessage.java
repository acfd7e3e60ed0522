/*
 * Carries a domain name and a TradingPartner to a Handler, which receives the message and the
 * ManagementConnection through accept. The two-argument constructor and both setters pass each
 * value through Assert.notNull before storing it. The no-argument constructor leaves both fields
 * null until the setters run. The class does no work with the partner itself; the handler
 * implementation decides what happens to it.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreTradingPartnerMessage implements Message<StoreTradingPartnerMessage.Handler> {

    private String domainName;
    private TradingPartner partner;
    /**
     * Created once when the class loads. Index 0 precedes the domain name in toString and index 1
     * precedes the partner.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public StoreTradingPartnerMessage(String domainName, TradingPartner partner) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(partner);
        this.partner = partner;
    }

    /**
     * Leaves domainName and partner null, so getPartner returns null until setPartner is called.
     */
    public StoreTradingPartnerMessage() {
        // nothing to do
    }

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        // Calls the handle overload that takes this exact type, so the handler needs no cast to
        // reach the fields.
        handler.handle(this, managementConnection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public TradingPartner getPartner() {
        return partner;
    }

    public void setPartner(TradingPartner partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    @Override
    public String toString() {
        // The domain name is followed by a closing quote, the partner is appended through its own
        // toString, and a brace ends the text.
        return STRINGS[0] + domainName + '\'' +
                STRINGS[1] + partner +
                '}';
    }

    /**
     * Returns a new char array for decode to change in place; only an array shorter than two gets
     * its first character XORed with the constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-value rolling key
    private static String decode(char[] chars) {
        // The key repeats every five characters: index 0 and index 5 both fall in case 0, and
        // index 9 gives 9 % 5 = 4, which falls to the default.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The resulting String is interned, so equal results share one instance.
        return new String(chars).intern();
    }

    /**
     * The receiving side implements this single method; the message passes itself and its
     * connection to it.
     */
    public static interface Handler extends Message.HandlerBase {

        public void handle(StoreTradingPartnerMessage message, ManagementConnection connection);
    }
}
