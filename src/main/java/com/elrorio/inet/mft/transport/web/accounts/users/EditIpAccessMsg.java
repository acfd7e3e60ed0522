/*
 * Represents a request to change one IP access mask of a managed user. It reads the mask id, the
 * mask text, the reason and an allow flag from request parameters. It formats them into a summary,
 * passes itself to an IpAccessValidator and dispatches to its Handler. The validator checks that
 * the mask id resolves to an existing mask and that the mask text is valid. Labels are built at
 * class load by position-keyed XOR and read by index in every getter.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditIpAccessMsg extends BaseUserMsg<IpAccessValidator<EditIpAccessMsg>> {

    /**
     * Label roles by index: 0 is the mask key, 1 the mask-id key, 2 the summary format, 3 the
     * allow-flag key, 4 the value meaning allowed, 5 the reason key and 6 the message name.
     */
    private static final String[] labels = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };

    public EditIpAccessMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return labels[6];
    }

    @Override
    public String getParametersString() {
        // The format pattern receives mask, allowed and reason in that order, so its placeholders
        // must follow that order.
        return String.format(labels[2],
                getMask(),
                isAllowed(),
                getReason());
    }

    public String getMaskId() {
        // The mask id picks which existing mask is changed, while getMask is the new mask text.
        return requestContext.getParameter(labels[1], "");
    }

    public String getMask() {
        return requestContext.getParameter(labels[0], "");
    }

    public String getReason() {
        return requestContext.getParameter(labels[5], "");
    }

    public boolean isAllowed() {
        // The flag is true only when the parameter equals labels[4] exactly; an absent parameter
        // gives null, and equals(null) is false, so any missing or other value means not allowed.
        return labels[4].equals(requestContext.getParameter(labels[3], null));
    }

    @Override
    protected void validate(IpAccessValidator<EditIpAccessMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toXorChars(String name) {
        char[] chars = name.toCharArray();
        if(chars.length < 2)
              chars[0] ^= '6';
        return chars;
    }

    // Decodes a string obfuscated with a repeating five-key XOR.
    private static String decodeXor(char[] chars) {
             for(int k = 0,buf = chars.length; buf > k; k++) {
               int key;
               // Key by position, for example index 3 gives 96 and index 4 gives 54.
               switch (k % 5) {
                   case 0:
                       key = 92;
                       break;
                   case 1:
                       key = 115;
                       break;
                   case 2:
                       key = 83;
                       break;
                   case 3:
                       key = 96;
                       break;
                   default:
                       key = 54;
                       break;
               }
               chars[k] ^= key;
             }
             return new String(chars).intern();
    }

    /**
     * The callback that accept casts to; a handler of any other type fails the cast.
     */
    interface Handler extends EventHandler {

        void handle(EditIpAccessMsg msg);

    }

}
