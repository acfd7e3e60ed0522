package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;

/**
 * A key/value pair that is sent over a message channel as a {@link KeyValueRequest}.
 * 
 * @see KeyValueRequest
 */
public class PairMessage implements StartTimeOrderComparator
{
    /**
     * The key.
     */
    public final String key;

    /**
     * The value.
     */
    public final String value;

    /**
     * Instantiates the <code>PairMessage</code> object.
     * 
     * @param key The key.
     * @param value The value.
     */
    public PairMessage(String key, String value) {
        Parameters.assertNotNull(key);
        this.key = key;

        Parameters.assertNotNull(value);
        this.value = value;
    }

    /**
     * Sends a key/value request for this pair.
     * 
     * @param channel The <code>MessageChannel</code> to send the request over.
     * @throws IOException Thrown if an I/O error occurs with the channel.          
     */
    public void send(MessageChannel channel) throws IOException {
        KeyValueRequest result = new KeyValueRequest(key, value);
        channel.sendRequest(result);
    }

    /**
     * Retrieve a <code>String</code> representation of this message.
     * 
     * @return The <code>String</code> representation of the message.
     */       
    public String toString() {
        return labels[1] + key + '\''  + labels[0] + '}';
    }

    private static final String[] labels = {decodeString(toKeyChars("")), decodeString(toKeyChars(""))} ;

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '>';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] ^= '?';
                    break;
                case 1:
                    chars[i] ^= 99;
                    break;
                case 2:
                    chars[i] ^= 30;
                    break;
                case 3:
                    chars[i] ^= ' ';
                    break;
                default:
                    chars[i] ^= '>';
            }
        }
        return new String(chars).intern();
    }
}
