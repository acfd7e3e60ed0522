/*
 * Carries a domain name and a WebTheme to the Handler that accept calls, passing the
 * ManagementConnection along with it. The two-argument constructor and both setters check each
 * value with Assert.notNull before storing it. The no-argument constructor leaves both fields null
 * until they are set. toString builds its text from two STRINGS entries, the domain name and the
 * theme's own toString.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreWebThemeMessage implements Message<StoreWebThemeMessage.Handler> {

    private String domainName;
    private WebTheme theme;
    /**
     * Both entries are built at class load and only read afterwards.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    public StoreWebThemeMessage(String domainName, WebTheme theme) {
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(theme);
        this.theme = theme;
    }

    /**
     * domainName and theme remain null until setDomainName and setTheme are called.
     */
    public StoreWebThemeMessage() {
        // nothing to do
    }

    @Override
    public void accept(Handler handler, ManagementConnection managementConnection) {
        // Hands control to the handler's overload for this exact type, together with the
        // connection the message came through.
        handler.handle(this, managementConnection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public WebTheme getTheme() {
        return theme;
    }

    public void setTheme(WebTheme theme) {
        Assert.notNull(theme);
        this.theme = theme;
    }

    @Override
    public String toString() {
        // The quote closes the domain name and the brace closes the text; the theme supplies its
        // own string form.
        return STRINGS[0] + domainName + '\'' +
                STRINGS[1] + theme +
                '}';
    }

    /**
     * Gives decode a fresh array to work on; only an array shorter than two has its first
     * character XORed with the constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-value rolling key
    private static String decode(char[] chars) {
        // Walks the array once; the key for each position is chosen by the index modulo 5, so
        // index 6 uses the same key as index 1.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one pooled instance.
        return new String(chars).intern();
    }

    /**
     * Implemented by whatever acts on this message; it extends Message.HandlerBase like the other
     * handler interfaces.
     */
    public static interface Handler extends Message.HandlerBase {

        public void handle(StoreWebThemeMessage message, ManagementConnection connection);
    }
}
