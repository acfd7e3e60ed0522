/*
 * Represents a logout request as a web account message. It passes the request and response
 * contexts to its AccountMsg base and reports a fixed name with an empty parameter string.
 * Validation goes to an AccountValidator, and accept dispatches the message to a
 * LogoutMsg.Handler. The name is built once, when the class loads, by the two static char helpers.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class LogoutMsg extends AccountMsg<AccountValidator> {

    /**
     * Computed once at class load; decodeString interns the result, so any equal string elsewhere
     * resolves to the same instance.
     */
    private static final String logoutName = decodeString(prepareChars(""));

    public LogoutMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return logoutName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void validate(AccountValidator validator, com.elrorio.inet.mft.transport.web.common.ResponseResult result) {
        validator.validate(this, result);
    }

    /**
     * The cast assumes the dispatcher passes a LogoutMsg.Handler here; any other EventHandler type
     * raises ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((LogoutMsg.Handler) handler).handle(this);
    }

    private static char[] prepareChars(String loginName) {
        char[] name = loginName.toCharArray();
        if (name.length < 2) {
            name[0] ^= 'I';
        }
        return name;
    }

    /**
     * XORs each character in place with one of five fixed keys, chosen by index modulo 5, so the
     * key pattern repeats every five characters; the resulting String is then interned.
     */
    private static String decodeString(char[] tmp) {
        for (int i = 0,
                     length = tmp.length;
             length > i; i++) {
            switch (i % 5) {
                case 0:
                    tmp[i] ^= 'p';
                    break;
                case 1:
                    tmp[i] ^= '-';
                    break;
                case 2:
                    tmp[i] ^= '=';
                    break;
                case 3:
                    tmp[i] ^= 'H';
                    break;
                default:
                    tmp[i] ^= 'I';
                    break;
            }
        }
        return new String(tmp).intern();
    }

    /**
     * Implemented by the component that handles logout; accept calls handle on it with this
     * message.
     */
    public interface Handler extends EventHandler {

        void handle(LogoutMsg msg);

    }

}
