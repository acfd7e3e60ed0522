/*
 * Request naming a drop zone and its DropZoneDescriptor for a DropZoneRequestHandler; both are
 * required to be non-null and are held in public final fields. accept forwards to handle and
 * returns true, while onNotHandled throws RequestNotHandledException so an unanswered request
 * fails. toString prints the name, a quote and the descriptor, framed by two label strings set in
 * the static initializer.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DropZoneRequest implements Request<DropZoneRequestHandler> {

	public final String name;
	public final DropZoneDescriptor descriptor;
 
    private static final String[] labels;
 
        static {
            labels = new String[]{decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};    }
 
    public DropZoneRequest(String name, DropZoneDescriptor descriptor) {
		Assert.notNull(name);
		this.name = name;
		
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public boolean accept(DropZoneRequestHandler handler, EventContext context) throws RequestException {
		handler.handle(this, context);
		
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		
                buf.append(labels[0]);
	    	buf.append(name);
	    	buf.append('\'');
		buf.append(labels[1]);
	 	buf.append(descriptor);
	    	buf.append('}');
	    	
                return buf.toString();
	}
 
    /**
     * Inputs shorter than 2 chars get their first char XORed with 58, the same key that
     * decodeString uses at positions 4, 9 and so on.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        if (len < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }
 
    /**
     * Keys cycle every 5 positions: 42, 103, 76, 81, 58. Index 6 gives 6 % 5 = 1 and key 103. The
     * result is interned.
     */
    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 42;
                    break;
 
                case 1:
                    chars[i] ^= 103;
                    break;
 
                case 2:
                    chars[i] ^= 76;
                    break;
 
                case 3:
                    chars[i] ^= 81;
                    break;
 
                case 4:
                    chars[i] ^= 58;
                    break;
 
            }
        }
        return new String(chars).intern();
    }
}
