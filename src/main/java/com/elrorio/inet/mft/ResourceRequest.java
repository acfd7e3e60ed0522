/*
 * A request for the resource named by a non-null ResourceDescriptor, handled by a
 * ResourceRequestHandler3. accept passes it to handleResourceRequest and returns true. When no
 * handler takes it, onNotHandled throws RequestNotHandledException. Unlike DomainRequest3 it has
 * no result field or setter of its own.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceRequest implements Request<ResourceRequestHandler3> {

    /**
     * Set once in the constructor after a non-null check, so getResourceDescriptor never returns
     * null.
     */
    private final ResourceDescriptor resourceDescriptor;

    public ResourceRequest(ResourceDescriptor resourceDescriptor) {
        Assert.notNull(resourceDescriptor);
        this.resourceDescriptor = resourceDescriptor;
    }

    public boolean accept(ResourceRequestHandler3 resourceRequestHandler, EventContext eventContext) throws RequestException {
        resourceRequestHandler.handleResourceRequest(this, eventContext);
        // Returns true whatever the handler did.
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ResourceDescriptor getResourceDescriptor() {
        return resourceDescriptor;
    }

    @Override
    public String toString() {
        // prefix is assigned by the static initializer, which has already run before any instance
        // can call this.
        return prefix + resourceDescriptor + '}';
    }

	private static final String prefix;

	// Masks a single-character string before decoding.
	private static char[] toMaskedChars(String text) {
		char chars[] = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x5c;
		return chars;
	}
	
	// Reverses the XOR masking of an encoded string constant.
	private static String decodeString(char[] chars) {
		char[] res = chars;
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 92;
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
