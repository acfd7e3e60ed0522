/*
 * Carries a request for the user list page and dispatches it to a bound Handler: its name is
 * XOR-decoded once when the class loads, it reports an empty parameter string, and validation is
 * passed on to the Validator.
 */
package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class ManageUsersMsg extends BaseUserMsg<Validator<ManageUsersMsg>> {

    private static final String messageName = decodeXor(toXorChars(""));

    public interface Handler extends EventHandler {

        void handle(ManageUsersMsg msg);
    }

    public ManageUsersMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public void getSortOrder() {
    }

    @Override
    protected void validate(Validator<ManageUsersMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    /**
     * The cast requires the handler bound for this message class to implement
     * ManageUsersMsg.Handler, as ManageUsersHandler does.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * Converts an encoded string to chars; a single char gets its own XOR key applied.
     */
    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            // The single-char key 0x22 is applied before the positional keys in decodeXor.
            arr[0] ^= 0x22;
        }
        return arr;
    }

    /**
     * Decodes the chars with a repeating five-key XOR and returns the interned string.
     */
    private static String decodeXor(char[] arr) {
        for (int i = 0, arrLen = arr.length; i < arrLen; i++) {
            // Keys cycle 0x54, 0x57, 0x57, 0x5A, 0x22 and restart every five characters; the array
            // is changed in place.
            arr[i] ^= ((i % 5 == 0) ? 0x54 :
                    (i % 5 == 1) ? 0x57 :
                            (i % 5 == 2) ? 0x57 :
                                    (i % 5 == 3) ? 0x5A : 0x22);
        }

        return new String(arr).intern();
    }
}
