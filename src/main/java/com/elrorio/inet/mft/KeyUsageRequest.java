/*
 * Asks KeyUsageRequestHandlers about a key: each handler may set a boolean flag, which starts
 * false. toString joins the key and flag with two labels built once in the static initializer.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class KeyUsageRequest implements Request<KeyUsageRequestHandler> {

    private final String key;
    private boolean flag;

    public KeyUsageRequest(String key) {
        Assert.notNull(key);
        this.key = key;
    }

    /**
     * Returns false so that no handler stops the dispatch. With the empty onNotHandled, a request
     * no handler took keeps flag false instead of failing.
     */
    public boolean accept(KeyUsageRequestHandler flagRequestHandler, EventContext eventContext) throws RequestException {
        flagRequestHandler.handleFlagRequest(this, eventContext);
        return false;
    }

    public void onNotHandled() {

    }

    public String getKey() {
        return key;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    @Override
    public String toString() {
        // Yields labels[0], the key, an apostrophe (char 39), labels[1], the flag and a closing
        // brace.
        return labels[0] + key + (char) 39 + labels[1] + flag + '}';
    }

	private static final String[] labels;

	// Masks a single-character string before decoding.
	private static char[] toMaskedChars(String text) {
		// The array comes from toCharArray, so changing it in place leaves the source String
		// untouched.
		char chars[] = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0xe;
		return chars;
	}
	
	// Reverses the XOR masking of an encoded string constant.
	private static String decodeString(char[] chars) {
		char[] res = chars;
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key;
			// The key cycles with the position modulo 5: the character at index 7 has 7 % 5 = 2
			// and is XORed with 6.
			switch (i % 5) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 14;
					break;
			}
			res[i] ^= (char) key;
		}
		return new String(res).intern();
	}
	
	static {
		// Runs once, when the class is initialized, so the labels are ready before any toString
		// call.
		labels = new String[] {
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars(""))
		};
	}
	
}
