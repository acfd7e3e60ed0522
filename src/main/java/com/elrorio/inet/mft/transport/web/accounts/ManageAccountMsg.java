/*
 * Represents a request to show the account management page. It passes its contexts to AccountMsg
 * and reports a fixed, interned name with an empty parameter string. It validates through an
 * AccountValidator and dispatches itself to a ManageAccountMsg.Handler; ManageAccountHandler binds
 * itself for this class.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class ManageAccountMsg extends AccountMsg<AccountValidator> {

    /**
     * Built once at class load by the two static helpers below and interned.
     */
    private static final String msgName = decodeString(prepareChars(""));

    public ManageAccountMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return msgName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * The cast requires the dispatcher to supply a ManageAccountMsg.Handler; any other
     * EventHandler type fails with ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ManageAccountMsg.Handler) handler).handle(this);
    }

    /**
     * ManageAccountHandler calls this before building the view, so errors recorded into the result
     * object reach the rendered page.
     */
    @Override
    protected void validate(AccountValidator validator, ResponseResult responseResult) {
        validator.validate(this, responseResult);
    }

    private static char[] prepareChars(String messageName) {
        char[] name = messageName.toCharArray();
        if (name.length < 2) {
            name[0] ^= ':';
        }
        return name;
    }

    /**
     * XORs characters in place with keys that cycle by index modulo 5, then interns the result,
     * which becomes the message name.
     */
    private static String decodeString(char[] tmp) {
        for (int i = 0,
                     length = tmp.length;
             length > i; i++) {
            switch (i % 5) {
                case 0:
                    tmp[i] ^= 'Y';
                    break;
                case 1:
                    tmp[i] ^= '\020';
                    break;
                case 2:
                    tmp[i] ^= '&';
                    break;
                case 3:
                    tmp[i] ^= 'g';
                    break;
                default:
                    tmp[i] ^= ':';
                    break;
            }
        }
        return new String(tmp).intern();
    }

    public static interface Handler extends EventHandler {

        void handle(ManageAccountMsg manageAccountMsg);

    }


}
