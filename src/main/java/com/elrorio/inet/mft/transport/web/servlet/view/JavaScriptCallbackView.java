/*
 * Extends JavaScriptView by writing a call to a function whose name comes from a request
 * parameter. The parameter's name is given to the constructor and defaults to string entry 0.
 * prepareWriter reads the parameter's value, and only when it is a plain dotted identifier writes
 * the name, a fixed separator string and then the model through JavaScriptWriter.writeFunction.
 * With no valid callback, prepareWriter adds nothing.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.util.Assert;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class JavaScriptCallbackView extends JavaScriptView {

    private final String callbackParameter;

    private static final String[] encodedStrings = {
            xorDecodeString(toXorChars("")),
            xorDecodeString(toXorChars(""))
    };

    public JavaScriptCallbackView() {
        this(encodedStrings[0]);
    }

    /**
     * Assert.isValidString rejects an unusable parameter name before it is stored.
     */
    public JavaScriptCallbackView(String callbackParameter) {
        Assert.isValidString(callbackParameter);
        this.callbackParameter = callbackParameter;
    }

    @Override
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writter) {
        //get the callback parameter
        String callback = request.getParameter(callbackParameter);

        // only plain (dotted) identifiers are written, so the request cannot inject script
        if (callback != null && callback.length() != 0 && callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
            // For example, app.onData matches the pattern and is written, while 1abc or a(b) fails
            // it and nothing is written.
            writter.write(callback);
            writter.write(encodedStrings[1]);
            writter.writeFunction(callback, model);
        }
    }

    /**
     * A string shorter than two characters has its first character XORed with a fixed mask; longer
     * strings are returned unchanged.
     */
    private static char[] toXorChars(String str){
        char[] nativeChars = str.toCharArray();

        if(nativeChars.length < 2){
            int chVal = (int) nativeChars[0];
            chVal ^= 0x68;
            nativeChars[0] = (char) chVal;
        }

        return nativeChars;
    }

    /**
     * XORs each character in place with a mask chosen by index modulo 5 and returns the interned
     * string.
     */
    private static String xorDecodeString(char[] encodedChars){
        int count = encodedChars.length;
        char[] decoded = encodedChars;

        for(int i = 0; i < count; i++){

            char ch = decoded[i];
            int bitMask;

            switch(i % 5){
                case 0: bitMask = 72; break;
                case 1: bitMask = 118; break;
                case 2: bitMask = 53; break;
                case 3: bitMask = 124; break;
                default: bitMask = 104; break;
            }

            ch ^= bitMask;
            decoded[i] = ch;
        }

        return new String(decoded).intern();
    }
}
