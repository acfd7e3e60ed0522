/*
 * A lookup request keyed by a non-null name, which a DropZoneRequestHandler2 answers by filling in
 * a Domain. accept calls handleDomainRequest and returns true. If no handler takes it,
 * onNotHandled throws RequestNotHandledException, so callers must be ready for that exception. The
 * domain stays null until a handler calls setDomain.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainRequest3 implements Request<DropZoneRequestHandler2> {

    private final String name;
    /**
     * Mutable result slot that is null until setDomain runs. setDomain rejects null, so once set,
     * the domain cannot be cleared.
     */
    private Domain domain;

    public DomainRequest3(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(DropZoneRequestHandler2 dropZoneRequestHandler, EventContext eventContext) throws RequestException {
        dropZoneRequestHandler.handleDomainRequest(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    @Override
    public String toString() {
        // Prints the domain as null when no handler has set it yet.
        return "" + labels[0] + name + (char) 39 + labels[1] + domain + '}';
    }

	/**
	 * Filled by the static initializer. Index 0 is printed before the name and index 1 before the
	 * domain.
	 */
	private static final String[] labels;

	// Masks a single-character string before decoding.
	private static char[] toMaskedChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 9;
		return chars;
	}
	
	// Reverses the XOR masking of an encoded string constant.
	private static String decodeString(char[] chars) {
		char[] res = chars;
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 9;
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
