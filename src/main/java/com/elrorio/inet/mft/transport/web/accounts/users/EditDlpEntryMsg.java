/*
 * Represents a request to edit an existing DLP entry. It reuses everything AddDlpEntryMsg reads
 * and adds the id of the entry to change. It overrides the name, the parameter summary and handler
 * dispatch, while validation is passed unchanged to the parent. Its Handler does not extend
 * EventHandler, so the object handed to accept must implement both interfaces or the cast fails.
 * Labels are built at class load with this class's own XOR keys.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditDlpEntryMsg extends AddDlpEntryMsg {

    /**
     * Label roles by index: 0 is the parameter key for the entry id, 1 is the message name and 2
     * is the summary prefix.
     */
    private static final String[] labels = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars(""))
    };

    public EditDlpEntryMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        // With no id parameter the summary is just the prefix, because getEntryId then returns an
        // empty string.
        return labels[2] +
                getEntryId();
    }

    public String getEntryId() {
        return requestContext.getParameter(labels[0], "");
    }

    @Override
    protected void validate(VirtualPathValidator<? extends AddDlpEntryMsg> validator, ResponseResult result) {
        // Editing runs exactly the checks that adding runs; this override only forwards to the
        // parent.
        super.validate(validator, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((EditDlpEntryMsg.Handler)handler).handle(this);
    }

    private static char[] toXorChars(String name) {
        char[] chars = name.toCharArray();
        if(chars.length < 2)
              chars[0] ^= 0x16;
        return chars;
    }

    // Decodes a string obfuscated with a repeating five-key XOR.
    private static String decodeXor(char[] chars) {
             for(int k = 0,buf = chars.length; buf > k; k++) {
               int key;
               // The key follows k % 5, so positions 0, 5, 10 and so on all use 37.
               switch (k % 5) {
                   case 0:
                       key = 37;
                       break;
                   case 1:
                       key = 69;
                       break;
                   case 2:
                       key = 83;
                       break;
                   case 3:
                       key = 56;
                       break;
                   default:
                       key = 22;
                       break;
               }
               chars[k] ^= key;
             }
             return new String(chars).intern();
    }

    /**
     * This interface does not extend EventHandler, unlike the handlers of sibling messages.
     */
    public interface Handler {

        void handle(EditDlpEntryMsg msg);

    }

}
