/*
 * Represents a request to remove virtual paths from a user. It reads an array of path ids from the
 * request parameters, reports a name and a parameter summary, passes itself to a
 * VirtualPathValidator, and sends itself to a Handler through accept. All text labels are built
 * once when the class loads, by XORing character arrays with a position-based key, and every
 * getter reads from that shared static array. accept casts the given handler to this class's
 * Handler, so any other handler type fails with a ClassCastException.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

public class DeleteVirtualPathMsg extends BaseVirtualPathMsg<VirtualPathValidator<DeleteVirtualPathMsg>> {

    /**
     * Label roles by index: 0 is the request parameter key for the path ids, 1 is the message name
     * and 2 is the prefix of the parameter summary.
     */
    private static final String[] labels = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };

    public DeleteVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        // The summary is the prefix followed by the ids as formatted by ArrayTools.toString.
        return labels[2] +
                ArrayTools.toString(getPathIds());
    }

    public String[] getPathIds() {
        // The empty array is the default handed in for an absent parameter, so callers can iterate
        // over the result directly.
        return requestContext.getParameters(labels[0], new String[0]);
    }

    @Override
    protected void validate(VirtualPathValidator<DeleteVirtualPathMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toXorChars(String name) {
        char[] chars = name.toCharArray();
        // Only a one-character input is XORed here; decodeXor then XORs that same character again,
        // so the two keys combine, and longer inputs pass through unchanged.
        if(chars.length < 2)
              chars[0] ^= 0x72;
        return chars;
    }

    // Decodes a string obfuscated with a repeating five-key XOR.
    private static String decodeXor(char[] chars) {
             for(int k = 0,buf = chars.length; buf > k; k++) {
               int key;
               // The key cycles with the position, for example index 7 gives 7 % 5 = 2 and so key
               // 123.
               switch (k % 5) {
                   case 0:
                       key = 27;
                       break;
                   case 1:
                       key = 20;
                       break;
                   case 2:
                       key = 123;
                       break;
                   case 3:
                       key = 68;
                       break;
                   default:
                       key = 114;
                       break;
               }
               chars[k] ^= key;
             }
             // intern returns the pooled instance, so equal labels built in different classes are
             // the same object.
             return new String(chars).intern();
    }

    /**
     * The callback that accept dispatches to; it extends EventHandler so the cast in accept
     * targets a subtype of the parameter type.
     */
    interface Handler extends EventHandler {

        void handle(DeleteVirtualPathMsg msg);

    }

}
