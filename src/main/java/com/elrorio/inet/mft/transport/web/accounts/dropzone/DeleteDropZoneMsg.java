/*
 * Represents a request to delete drop zones. Unlike the other drop-zone messages, it reads a
 * multi-valued parameter, so one request can name several zones. Its message name and parameter
 * key are computed once at class load. Validation goes through the Validator overload for this
 * type, and accept ends in Handler.handle on this message.
 */
package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class DeleteDropZoneMsg extends BaseDropZoneMsg<DeleteDropZoneMsg.Handler> {

    // [0] message name, [1] parameter holding the drop zone names
    private static final String[] texts = {unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars(""))};

    public DeleteDropZoneMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return texts[0];
    }

    /**
     * Reads every value of the parameter named by texts[1], passing an empty array as the second
     * argument. This differs from the single name that the inherited getDropZoneName reads.
     */
    public String[] getDropZoneNames() {
        return requestContext.getParameters(texts[1], new String[0]);
    }

    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    /**
     * Called from the base class's accept(EventHandler) after that method casts the handler to
     * Handler.
     */
    protected void accept(Handler handler) {
        handler.handle(this);
    }

    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (1 < chars.length) return chars;
        chars[0] ^= 122;
        return chars;
    }

    // XORs each character with a key picked by its position
    private static String unscrambleToString(char[] chars) {
        char[] unscrambled = chars;
        for (int i = 0, j = unscrambled.length; j > i; i++) {
            switch (i % 5) {
                case 3 : unscrambled[i] = (char)(unscrambled[i] ^ 40);
                    break;
                case 2 : unscrambled[i] = (char)(unscrambled[i] ^ 98);
                    break;
                case 1 : unscrambled[i] = (char)(unscrambled[i] ^ 47);
                    break;
                case 0 : unscrambled[i] = (char)(unscrambled[i] ^ 69);
                    break;
                default : unscrambled[i] = (char)(unscrambled[i] ^ 122);
            }
        }
        return new String(unscrambled).intern();
    }

    public interface Handler extends HandlerBase {

        void handle(DeleteDropZoneMsg msg);
    }
}
