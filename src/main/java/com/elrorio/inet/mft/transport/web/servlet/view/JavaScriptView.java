/*
 * Renders JavaScript built from the view model. render collects the output in a CharArrayWriter
 * through a JavaScriptWriter, using prepareWriter as the hook that subclasses override; the base
 * hook writes nothing. It then clears the response buffer, sets the content type and copies the
 * collected text to the response writer. IO failures while writing the response are rethrown as
 * RuntimeException.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.JavaScriptWriter;
import com.elrorio.util.event.AbstractEvent;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JavaScriptView extends AbstractView {

    private static final String jsContentType = xorDecodeString(toXorChars(""));

    public JavaScriptView() {
        setContentType(jsContentType);
    }

    /**
     * Building the script in memory first means nothing reaches the response until prepareWriter
     * has finished.
     */
    public void render(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        boolean localFlag = debugFlag;

        //write the current model into the javascript buffer
        CharArrayWriter jsBuffer = new CharArrayWriter();
        JavaScriptWriter jsStream = new JavaScriptWriter(jsBuffer);

        prepareWriter(getModel(), httpServletRequest, jsStream);

        //set the content type
        httpServletResponse.resetBuffer();
        httpServletResponse.setContentType(getContentType());

        try {
            //dump the js buffer into the response object
            PrintWriter output = httpServletResponse.getWriter();
            jsBuffer.writeTo(output);
            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            output.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // debugFlag is static and shared by every AbstractView, so flipping it here, relative to
        // the value read at the start of render, changes how later calls to
        // exposeModelAsRequestAttributes, exposeDeferRequestAttributes and
        // InternalResourceView.render behave for all views.
        if (AbstractEvent.counter != 0) {
            debugFlag = !localFlag;
        }
    }

    /**
     * Empty hook; subclasses write the model to the writer here.
     */
    protected void prepareWriter(Map model, HttpServletRequest request, JavaScriptWriter writter) {

    }

    /**
     * A string shorter than two characters has its first character XORed with a fixed mask; longer
     * strings are returned unchanged.
     */
    private static char[] toXorChars(String str){
        char[] nativeChars = str.toCharArray();

        if(nativeChars.length < 2){
            int chVal = (int) nativeChars[0];
            chVal ^= 0x11;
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
                case 0: bitMask = 18; break;
                case 1: bitMask = 37; break;
                case 2: bitMask = 108; break;
                case 3: bitMask = 64; break;
                default: bitMask = 17; break;
            }

            ch ^= bitMask;
            decoded[i] = ch;
        }

        return new String(decoded).intern();
    }
}
