/*
 * Base for address book messages that carry a contact. It builds a ContactVO from request
 * parameters whose names sit in a table filled at class load, and it uses that value object to
 * form the parameter string. Generic event dispatch is narrowed to a typed handler H through an
 * unchecked cast. Subclasses supply the name, the typed accept and the validation.
 */
package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

abstract class BaseContactMsg<H extends BaseContactMsg.HandlerBase> extends WebMsg {

    /**
     * Index 0 prefixes the parameter string; indexes 1 to 5 hold the e-mail, company, public flag,
     * name and owner parameters read by getContactVO.
     */
    private static final String[] parameterNames = new String[]{
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars(""))
    };

    protected BaseContactMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        // Builds a new value object from the request on each call, so the string reflects the
        // current parameters and any getContactVO override.
        return parameterNames[0] + getContactVO();
    }

    public ContactVO getContactVO() {
        ContactVO vo = new ContactVO();
        vo.setName(requestContext.getParameter(parameterNames[4]));
        vo.setEmailAddress(requestContext.getParameter(parameterNames[1]));
        vo.setCompany(requestContext.getParameter(parameterNames[2]));
        // The owner is read with an explicit null default; the other fields use the one-argument
        // getParameter.
        vo.setOwner(requestContext.getParameter(parameterNames[5], null));
        // Boolean.valueOf gives true only for the text true, ignoring case; a missing or other
        // value gives false.
        vo.setPublic(Boolean.valueOf(requestContext.getParameter(parameterNames[3])));

        // A public contact keeps no owner: with public=true and an owner given, the owner is
        // cleared here.
        if (vo.isPublic()) {
            vo.setOwner(null);
        }
        return vo;
    }

    @Override
    protected void accept(EventHandler handler) {
        // At run time the cast is checked only against HandlerBase because of erasure, so a
        // handler of the wrong type fails when the subclass override receives it.
        accept((H) handler);
    }

    protected abstract void accept(H handler);

    protected abstract void validate(Validator validator);

    private static char[] seedChars(String name) {
        char[] name2 = name.toCharArray();
        if (name2.length < 2) {
            name2[0] ^= 'i';
        }
        return name2;
    }

    /**
     * Characters are XORed in place with keys that cycle every five positions, and the result is
     * interned.
     */
    private static String decode(char[] source) {
        int cnt = 0;
        int len = source.length;
        while (len > cnt) {
            switch (cnt % 5) {
                case 0:
                    source[cnt] ^= 0x17;
                    break;
                case 1:
                    source[cnt] ^= 0x67;
                    break;
                case 2:
                    source[cnt] ^= 0x37;
                    break;
                case 3:
                    source[cnt] ^= 0x32;
                    break;
                default:
                    source[cnt] ^= 0x69;
                    break;
            }
            cnt++;
        }
        return new String(source).intern();
    }

    /**
     * Marker type that every typed contact handler extends; it bounds H.
     */
    interface HandlerBase extends EventHandler {
    }

}
