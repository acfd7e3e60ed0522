/*
 * Represents a request to edit a virtual path. It reuses everything AddVirtualPathMsg reads and
 * overrides only the name, validation dispatch and handler dispatch. Its Handler does not extend
 * EventHandler, so the handler passed to accept must implement both interfaces. The name label is
 * built once at class load by position-keyed XOR.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditVirtualPathMsg extends AddVirtualPathMsg {

    /**
     * The only label, returned as the message name.
     */
    private static final String label = decodeXor(toXorChars(""));

    public EditVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    protected void validate(VirtualPathValidator<? extends AddVirtualPathMsg> validator, ResponseResult result) {
        // Overload resolution uses the static type EditVirtualPathMsg, so a validator method for
        // edit messages is chosen when the validator's declared type has one.
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EditVirtualPathMsg.Handler)handler).handle(this);
    }

    private static char[] toXorChars(String name) {
        char[] chars = name.toCharArray();
        if(chars.length < 2)
              chars[0] ^= 'V';
        return chars;
    }

    // Decodes a string obfuscated with a repeating five-key XOR.
    private static String decodeXor(char[] chars) {
             for(int k = 0,buf = chars.length; buf > k; k++) {
               int key;
               // The key follows k % 5, for example index 2 gives 40.
               switch (k % 5) {
                   case 0:
                       key = 98;
                       break;
                   case 1:
                       key = 113;
                       break;
                   case 2:
                       key = 40;
                       break;
                   case 3:
                       key = 42;
                       break;
                   default:
                       key = 86;
                       break;
               }
               chars[k] ^= key;
             }
             return new String(chars).intern();
    }

    /**
     * Does not extend EventHandler.
     */
    public interface Handler {

        void handle(EditVirtualPathMsg msg);

    }

}
