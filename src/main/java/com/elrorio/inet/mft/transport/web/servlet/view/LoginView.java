/*
 * Login page view: a JstlView whose URL is fixed to strings[1] and which exposes deferred objects.
 * initView puts a LoginViewHelper built from the request context under the name strings[0], and
 * adds the response result as an unnamed object.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.accounts.LoginViewHelper;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class LoginView extends JstlView {

    public LoginView() {
        super(strings[1]);
        setExposeDeferObjects();
    }

    public void initView(RequestContext requestContext, ResponseContext response) {
        addObject(strings[0], new LoginViewHelper(requestContext));
        addObject(response.getResult());
    }

    /**
     * Being static, the array is filled when the class is initialized, before any constructor
     * reads strings[1].
     */
    private static final String[] strings = {xorDecodeString(toXorChars("")), xorDecodeString(toXorChars(""))};

    // decoding of the encoded string constants
    private static char[] toXorChars(String plain) {
        char[] s = plain.toCharArray();
        // Arrays of two or more chars come back unchanged; otherwise only the first char is XORed
        // with '6'.
        if (s.length>= 2)
            return s;

        s[0] = (char) (s[0] ^'6');
        return s;

    }

    private static String xorDecodeString(char[] chars) {
        int chars_length = chars.length;
        for (int i = 0; chars_length>i; i++)
            chars[i] = (char) (chars[i] ^ new int[] {'F','\30','\6',':','6'}[i%5]);
        return new String(chars).intern();

    }



}
