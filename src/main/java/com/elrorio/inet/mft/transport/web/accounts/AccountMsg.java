/*
 * Abstract web message for account forms. getValueObject reads fixed request parameter names into
 * a new AccountVO on every call, and each field getter goes through it, so repeated getters
 * re-read the request. isValid hands the message's ResponseResult to the subclass's validate and
 * then reports that result's success. The domain is taken from the context two enclosures up.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.event.AbstractEvent;

public abstract class AccountMsg<V extends Validator> extends WebMsg {

    /**
     * Nine parameter names. Index 0 prefixes getParametersString. Indexes 1 to 8 map, as used in
     * getValueObject, to login, phone number, phone code, company, username, password, extension
     * and email.
     */
    private static final String[] paramNames = new String[]{decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    protected AccountMsg(RequestContext ctx, ResponseContext response) {
        super(ctx, response);
    }

    public String getParametersString() {
        // The value object is appended through its toString, so the text reflects the current
        // request parameters.
        return paramNames[0] + getValueObject();
    }

    public Domain getDomain() {
        // Assumes the context two levels up is a Domain; the cast fails otherwise.
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    /**
     * Builds a fresh VO on each call, so changes made to a returned VO never reach later getters.
     * The password defaults to an empty string and the contact fields default to null; login and
     * username use the one-argument lookup.
     */
    public AccountVO getValueObject() {
        boolean loopBreak = AccountMessageHandler.loopBreakEnabled;
        AccountVO vo = new AccountVO();
        vo.setLogin(requestContext.getParameter(paramNames[1]));
        vo.setUsername(requestContext.getParameter(paramNames[5]));
        vo.setPassword(requestContext.getParameter(paramNames[6], ""));
        vo.setEmailAddress(requestContext.getParameter(paramNames[8], null));
        vo.setCompanyName(requestContext.getParameter(paramNames[4], null));
        vo.setPhoneCode(requestContext.getParameter(paramNames[3], null));
        vo.setPhoneNumber(requestContext.getParameter(paramNames[2], null));
        vo.setPhoneExtension(requestContext.getParameter(paramNames[7], null));
        if (loopBreak) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
        return vo;
    }

    public String getLogin() {
        return getValueObject().getLogin();
    }

    public String getUsername() {
        return getValueObject().getUsername();
    }

    public String getEmail() {
        return getValueObject().getEmailAddress();
    }

    /**
     * Returned as a char array taken from the VO, not as a String.
     */
    public char[] getPassword() {
        return getValueObject().getPassword();
    }

    public String getCompanyName() {
        return getValueObject().getCompanyName();
    }

    public String getCountryCode() {
        return getValueObject().getPhoneCode();
    }

    public String getPhoneNumber() {
        return getValueObject().getPhoneNumber();
    }

    public String getPhoneExtension() {
        return getValueObject().getPhoneExtension();
    }

    /**
     * validate writes into the object returned by getResult, and success is read back from that
     * same object afterwards.
     */
    public boolean isValid(V validator) {
        ResponseResult r = getResult();

        validate(validator, r);

        return r.isSuccess();
    }

    /**
     * Subclasses choose how the validator is applied and record errors in r.
     */
    protected abstract void validate(V v, ResponseResult r);

    /**
     * Same scheme as AccountMessageHandler, with this class's own XOR keys.
     */
    private static char[] prepareChars(String value) {
        char chars[] = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x18);
        }
        return chars;
    }

    /**
     * Each char is XORed with a key picked by index mod 5, and the result is interned.
     */
    private static String decodeString(char[] chars) {
        int i;
        for (i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ 0x57);
                    break;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ 0x10);
                    break;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ 0x59);
                    break;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ 0xe);
                    break;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ 0x18);
                }
            }
        }
        return new String(chars).intern();
    }
}
