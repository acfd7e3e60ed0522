/*
 * Represents a drop-zone add request as a web message. The base class supplies the parameter
 * readers, and this subclass fixes the message name and sends itself to validation and handling. A
 * caller passes a Validator to validate, which picks the validate overload for this message type
 * and records into the response's result. It passes an event handler to accept, which ends in
 * Handler.handle on this message.
 */
package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class AddDropZoneMsg extends BaseDropZoneMsg<AddDropZoneMsg.Handler> {

    /**
     * Computed once when the class loads, and returned by every getName call.
     */
    private static final String nameText = unscrambleToString(toScrambledChars(""));

    public AddDropZoneMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return nameText;
    }

    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    /**
     * Reached through the base class's accept(EventHandler) after that method casts the handler to
     * this class's Handler type.
     */
    protected void accept(Handler handler) {
        handler.handle(this);
    }

    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (1 < chars.length) return chars;
        chars[0] ^= 35;
        return chars;
    }

    // XORs each character with a key picked by its position
    private static String unscrambleToString(char[] chars) {
        char[] unscrambled = chars;
        for (int i = 0, j = unscrambled.length; j > i; i++) {
            switch (i % 5) {
                case 3 : unscrambled[i] = (char)(unscrambled[i] ^ 119);
                    break;
                case 2 : unscrambled[i] = (char)(unscrambled[i] ^ 69);
                    break;
                case 1 : unscrambled[i] = (char)(unscrambled[i] ^ 64);
                    break;
                case 0 : unscrambled[i] = (char)(unscrambled[i] ^ 17);
                    break;
                default : unscrambled[i] = (char)(unscrambled[i] ^ 35);
            }
        }
        return new String(unscrambled).intern();
    }

    public interface Handler extends HandlerBase {

        void handle(AddDropZoneMsg msg);
    }
}
