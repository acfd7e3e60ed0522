/*
 * Carries a key and a value to a DeleteDropZoneRequestHandler through handleStringPairRequest,
 * then accept returns true; if no handler takes the request, onNotHandled throws
 * RequestNotHandledException. toString builds its text from two labels set once by a static
 * initializer, which turns character arrays back into strings with a repeating XOR.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DeleteDropZoneRequest implements Request<DeleteDropZoneRequestHandler> {

    private final String key;
    private final String value;

    /**
     * key only needs to be non-null, while value must also pass Assert.isValidString.
     */
    public DeleteDropZoneRequest(String key, String value) {
        Assert.notNull(key);
        this.key = key;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(DeleteDropZoneRequestHandler keyValueRequestHandler, EventContext eventContext) throws RequestException {
        keyValueRequestHandler.handleStringPairRequest(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Layout: labels[1], the key in single quotes (char 39), labels[0], the value in single
        // quotes, then a closing brace.
        return "" + labels[1] + key + (char) 39 + labels[0] + value + (char) 39 + '}';
    }

	/**
	 * Filled once by the static initializer; toString reads index 1 before index 0.
	 */
	private static final String[] labels;

	// Masks a single-character string before decoding.
	private static char[] toMaskedChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x1b;
		return chars;
	}
	
	// Reverses the XOR masking of an encoded string constant.
	private static String decodeString(char[] chars) {
		// Works in place: res is the same array as chars, so the caller's array is changed. Each
		// character is XORed with one of five keys chosen by i % 5, so the key pattern repeats
		// every five characters. The result is interned.
		char[] res = chars;
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 27;
					break;
			}
			res[i] ^= (char) key;
		}
		return new String(res).intern();
	}
	
	static {
		labels = new String[] {
		decodeString(toMaskedChars("")),
		decodeString(toMaskedChars(""))
		};
	}

    
}
