/*
 * Carries a domain name and a ResourceDescriptor proxy to whatever Handler receives it. accept
 * hands the message and the ManagementConnection straight to Handler.handle, so the handler
 * decides what is done with the values. The two-argument constructor and each setter check both
 * fields with Assert.notNull. The no-argument constructor leaves them null until the setters run.
 * toString joins the two STRINGS entries with the field values.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class StoreReverseProxyMessage implements Message<StoreReverseProxyMessage.Handler> {

    private String domainName;
    private ResourceDescriptor proxy;
    /**
     * Built once at class load. toString puts index 0 before the domain name and index 1 before
     * the proxy, so swapping the entries changes the output.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public StoreReverseProxyMessage(String domainName, ResourceDescriptor proxy) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(proxy);
        this.proxy = proxy;
    }

    /**
     * Both fields stay null here, so the getters return null until setDomainName and setProxy are
     * called.
     */
    public StoreReverseProxyMessage() {
        // nothing to do
    }

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        // Double dispatch: the handle overload for this concrete type is picked at compile time,
        // which is why each message type declares its own Handler interface.
        handler.handle(this, managementConnection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public ResourceDescriptor getProxy() {
        return proxy;
    }

    public void setProxy(ResourceDescriptor proxy) {
        Assert.notNull(proxy);
        this.proxy = proxy;
    }

    @Override
    public String toString() {
        // The quote closes the domain name value and the brace closes the whole text; the proxy is
        // appended through its own toString.
        return STRINGS[0] + domainName + '\'' +
                STRINGS[1] + proxy +
                '}';
    }

    /**
     * Copies the string into a fresh array that decode then changes in place; only an array
     * shorter than two has its first character XORed with the constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-value rolling key
    private static String decode(char[] chars) {
        // Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
        // along the array; index 7 gives 7 % 5 = 2, which selects the third case.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled String instance for the result.
        return new String(chars).intern();
    }

    /**
     * Implemented by the component that acts on this message; it extends Message.HandlerBase so it
     * fits the shared handler type.
     */
    public static interface Handler extends Message.HandlerBase {

        public void handle(StoreReverseProxyMessage message, ManagementConnection connection);
    }
}
