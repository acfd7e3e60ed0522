/*
 * Returns a JSTL view named by a fixed constant only when a fixed request parameter reads as true;
 * otherwise it returns a NullView. The base controller then renders whichever view comes back.
 */
package com.elrorio.inet.mft.transport.web.servlet;

import com.elrorio.inet.mft.transport.web.servlet.controller.AbstractController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.NullView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TermsAndConditionsController extends AbstractController {
    private static final String[] strings = {decode(prepare("")), decode(prepare(""))};

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Starting with NullView means a missing or false flag still yields a renderable view
        // rather than null, which the base doService would dereference.
        View view = new NullView();

        if(registrationPolicy(request)) {
            view = new JstlView(strings[1]);
        }

        return view;
    }

    private boolean registrationPolicy(HttpServletRequest request) {
        // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing
        // parameter (null) or any other text gives false.
        return Boolean.valueOf(request.getParameter(strings[0]));
    }

    // Prepares an encoded string constant for decoding.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decode(char[] chars) {
        // The position-keyed XOR works as in the other classes here, with this class's own five
        // keys.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
