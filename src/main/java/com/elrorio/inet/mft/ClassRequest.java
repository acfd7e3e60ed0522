/*
 * A request that carries a non-null Class and is sent to a ClassRequestHandler through accept.
 * accept hands the request and its event context to handleClassRequest and then returns false.
 * onNotHandled does nothing, so a request that no handler takes passes without any error.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ClassRequest implements Request<ClassRequestHandler> {
    /**
     * Set once in the constructor after a non-null check, so getRequestedClass never returns null.
     */
    private final Class requestedClass;

    public ClassRequest(Class requestedClass) {
        Assert.notNull(requestedClass);
        this.requestedClass = requestedClass;
    }

    public boolean accept(ClassRequestHandler classRequestHandler, EventContext eventContext) throws RequestException {
        classRequestHandler.handleClassRequest(this, eventContext);
        // Returns false whatever the handler did. DomainRequest3, NameRequest and ResourceRequest
        // return true here instead.
        return false;
    }

    /**
     * Left empty, so nothing is thrown when no handler takes the request, unlike the requests that
     * throw RequestNotHandledException.
     */
    public void onNotHandled() throws RequestException {

    }

    public Class getRequestedClass() {
        return requestedClass;
    }

    @Override
    public String toString() {
        return prefix + requestedClass + '}';
    }

	/**
	 * Assigned once by the static initializer below, which runs before any instance can call
	 * toString.
	 */
	private static final String prefix;

	// Masks a single-character string before decoding.
	private static char[] toMaskedChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x6f;
		return chars;
	}
	
	// Reverses the XOR masking of an encoded string constant.
	private static String decodeString(char[] chars) {
		char[] res = chars;
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 111;
					break;
			}
			res[i] ^= (char) key;
		}
		return new String(res).intern();
	}
	
	static {
		prefix = decodeString(toMaskedChars(""));
	}

    
}
