/*
 * Wraps one TradingPartner as a management message and sends it to its handler by double dispatch.
 * accept passes this message and the caller's connection to Handler.handle. The one-argument
 * constructor and setPartner reject null through Assert.notNull. The no-argument constructor
 * leaves the partner null until setPartner is called.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class TestTradingPartnerMessage implements Message<TestTradingPartnerMessage.Handler> {

    /**
     * Null only after the no-argument constructor and before any setPartner call.
     */
    private TradingPartner partner;

    public TestTradingPartnerMessage(TradingPartner tradingPartner) {
        Assert.notNull(tradingPartner);
        partner = tradingPartner;
    }

    public TestTradingPartnerMessage() {
        super();
    }

    /**
     * The Handler type parameter fixes which handle overload is called, so each message type
     * reaches its own handler method without casts.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public TradingPartner getPartner() {
        return partner;
    }

    public void setPartner(TradingPartner partner) {
        Assert.notNull(partner);

        this.partner = partner;
    }

    public String toString() {
        // Joins the prefix, the partner's own toString and a closing brace; a null partner prints
        // as "null".
        return toStringPrefix + partner + '}';
    }

    // Decodes an obfuscated string literal (first step).
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    // Decodes an obfuscated string literal (second step).
    private static String decodeString(char[] chars) {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
        // uses the case 2 key; the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Implemented by the receiving side; accept calls handle with the same connection it was
     * given.
     */
    public interface Handler extends Message.HandlerBase {

        void handle(TestTradingPartnerMessage message, ManagementConnection connection);
    }

    private static final String toStringPrefix = decodeString(decodeToChars(""));
}
