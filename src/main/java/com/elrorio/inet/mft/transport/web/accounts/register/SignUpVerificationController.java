/*
 * Handles the verification step of self-registration. The token is read from a request parameter
 * and posted to the application context as a StringRequest, and a fresh ResponseResult records the
 * outcome. On success the result is handed to WebTools.deferResponseResult together with a
 * redirect. On failure a JSTL page is rendered with the result added to it.
 */
package com.elrorio.inet.mft.transport.web.accounts.register;

import com.elrorio.inet.mft.StringRequest;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.AbstractController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.Request;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignUpVerificationController extends AbstractController {

    /**
     * Table read by index: 0 is the error page, 1 the redirect target, 2 the error key and 3 the
     * success key.
     */
    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ResponseResult result = new ResponseResult();
        verify(request, result);
        // Only the error flag chooses the view; any other state of the result counts as success.
        return result.isError() ? getErrorView(result) : getSuccessView(result);
    }

    private View getSuccessView(ResponseResult result) {
        return WebTools.deferResponseResult(new RedirectView(encodedStrings[1]), result);
    }

    private View getErrorView(ResponseResult result) {
        return new JstlView(encodedStrings[0]).addObject(result);
    }

    private void verify(HttpServletRequest request, ResponseResult result) {
        try {
            // getParameter returns null when the parameter is absent, and that null is passed into
            // StringRequest unchanged.
            String tokenRequest = request.getParameter("");
            getApplicationContext().post(new StringRequest(tokenRequest));
            result.setSuccessKey(encodedStrings[3]);
        } catch (Request.RequestException e) {
            result.setErrorKey(encodedStrings[2]);
        }
    }

    // Decoding helpers for the encoded string table
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * Rewrites the array in place with a key that repeats every five positions and returns the
     * interned string.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
