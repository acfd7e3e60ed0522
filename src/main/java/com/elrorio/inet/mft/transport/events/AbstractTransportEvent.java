/*
 * Base for events raised by the transport layer. It holds the server-side (local) and client-side
 * (remote) addresses of the connection on top of the domain event context. The host and port
 * getters read straight from these addresses, so neither address may be null when they are called.
 * toString joins three class-level text constants, built once in the static initializer through
 * toXorChars and decode, with the two addresses and the parent's string form.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

public abstract class AbstractTransportEvent extends AbstractDomainEvent {

    protected final TransportAddress localAddress;
    protected final TransportAddress remoteAddress;
    
    /**
     * Public mutable static flag; nothing in this class reads it.
     */
    public static boolean active;
    
    private static final String encodedStrings[];
    
    static {
    	// Built once at class load; toString reads the slots in reverse order: 2, then 1, then 0.
    	encodedStrings = (new String[] {
    			decode(toXorChars("")),
    			decode(toXorChars("")),
    			decode(toXorChars(""))
    		});
    }

    protected AbstractTransportEvent(EventContext context, TransportAddress localAddress, TransportAddress remoteAddress) {
        super(context);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
    }
    
    public String getServerIP() {
        return localAddress.getHost();
    }

    public int getServerPort() {
        return localAddress.getPort();
    }

    public String getClientIP() {
        return remoteAddress.getHost();
    }

    public int getClientPort() {
        return remoteAddress.getPort();
    }
    
    @Override
    public String toString() {
        return (new StringBuilder()).append(encodedStrings[2]).append(localAddress).append(encodedStrings[1]).append(remoteAddress).append(encodedStrings[0]).append(super.toString()).toString();
    }

	private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		// Strings of two or more chars pass through unchanged; shorter ones have element 0 XORed
		// with 0x32, the key decode uses where i % 5 == 4.
		if (chars.length < 2) chars[0] ^= 0x32;
		return chars;
	}

	// Undoes the position-dependent XOR applied to the string constants
	private static String decode(char chars[]) {
		// The key depends on position: i = 7 gives 7 % 5 = 2, so that char is XORed with 0x3f. The
		// array is changed in place before the String is built.
		for (int i = 0, l = chars.length; i < l; i++)
			chars[i] ^= switch(i % 5) {
				case 0 -> 0x52;
				case 1 -> 0x21;
				case 2 -> 0x3f;
				case 3 -> 0x25;
				default -> 0x32;
			};
		// intern returns the pooled instance, so equal constants from different classes share one
		// String object.
		return new String(chars).intern();
	}

}
