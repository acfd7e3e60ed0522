/*
 * Request that carries a SelfRegistrationServiceDescriptor to a SelfRegistrationRequestHandler.
 * The descriptor starts null, and setDescriptor accepts only a non-null value. accept calls handle
 * and returns true, while onNotHandled throws RequestNotHandledException. toString writes a prefix
 * built once at class load, then the descriptor, then a closing brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SelfRegistrationRequest implements Request<SelfRegistrationRequestHandler> {
    private SelfRegistrationServiceDescriptor descriptor;

    /**
     * Computed once during class initialization and shared by every toString call.
     */
    private static final String prefix = decodeString(toKeyedChars(""));

    public SelfRegistrationServiceDescriptor getDescriptor() {
        return this.descriptor;
    }
    
    public void setDescriptor(SelfRegistrationServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(SelfRegistrationRequestHandler selfRegistrationRequestHandler, EventContext eventContext) throws RequestException {
        selfRegistrationRequestHandler.handle(this, eventContext);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String toString() {
        StringBuilder buf = new StringBuilder();
        
        buf.append(prefix);
        
        buf.append(this.descriptor);
        
        buf.append('}');
        
        return buf.toString();
    }
 
    /**
     * Inputs shorter than 2 chars get their first char XORed with 11.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        if (len < 2) {
            chars[0] ^= 11;
        }
        return chars;
    }
 
    /**
     * Keys repeat every 5 positions: 76, 76, 71, 33, 11. Index 8 gives 8 % 5 = 3 and key 33. The
     * interned result is returned.
     */
    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 76;
                    break;
 
                case 1:
                    chars[i] ^= 76;
                    break;
 
                case 2:
                    chars[i] ^= 71;
                    break;
 
                case 3:
                    chars[i] ^= 33;
                    break;
 
                case 4:
                    chars[i] ^= 11;
                    break;
 
            }
        }
        return new String(chars).intern();
    }
}
