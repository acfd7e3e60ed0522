/*
 * Sends one HTTP request as a workflow action and fails unless the response body contains an
 * expected text. The setters store the URL, the method (one of GET or POST), an optional debug
 * file, the expected text and up to five parameter name/value pairs. executeRequest opens the
 * debug stream if a debug file is set, builds a client and a request, sends it, and checks the
 * body. cleanup closes the stream whether or not any of those steps fail. The result message is
 * set only after the check passes.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.HttpClient2;
import com.elrorio.inet.HttpRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class HttpRequestAction
        extends AbstractAction {
    //~ Static Fields ==========================================================

    protected static final String DESCRIPTION = decode(toChars(""));
    /**
     * These two constants are the only choices offered by the method descriptor.
     */
    protected static final String POST = decode(toChars(""));
    protected static final String GET = decode(toChars(""));

    /**
     * Index 0 is the error format that takes the expected text, index 1 the success message, and
     * index 2 is passed to the parent constructor.
     */
    private static final String[] STRINGS = new String[3];

    static {
        STRINGS[0] = decode(toChars(""));
        STRINGS[1] = decode(toChars(""));
        STRINGS[2] = decode(toChars(""));
    }

    /**
     * The first two descriptors are required, the choice descriptor limits method to GET or POST,
     * the next twelve are optional, and the final string descriptor before the shared ones is
     * required again.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS =
            new PropertyDescriptor[]{new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                                     new PropertyDescriptor(decode(toChars("")), new ChoiceField(new String[]{GET, POST}), true,
                                                            false),
                                     new PropertyDescriptor(decode(toChars("")), new FileField(), false, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),

                                     new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),

                                     new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), false, false),
                                     new PropertyDescriptor(decode(toChars("")), new StringField(), true, false),
                                     TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                                     LOG_ACTION_DESCRIPTOR};

    //~ Instance Fields ========================================================

    protected String url;
    protected String method;
    protected String debugFile;
    protected String expectedResponse;

    protected String parameter1;
    protected String parameter2;
    protected String parameter3;
    protected String parameter4;
    protected String parameter5;

    protected String value1;
    protected String value2;
    protected String value3;
    protected String value4;
    protected String value5;

    /**
     * This is non-null only while executeRequest runs with a debug file set; it stays null
     * otherwise, and createSession checks for that.
     */
    protected PrintStream debugStream;

    //~ Constructors ===========================================================

    public HttpRequestAction() {
        super(STRINGS[2]);
    }

    //~ Methods ================================================================

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }

    public void setMethod(String method) {
        Assert.isValidString(method);
        this.method = method;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    public void setExpectedResponse(String expectedResponse) {
        Assert.isValidString(expectedResponse);
        // The value is stored in lower case, and assertExpectedResponse lower-cases both sides
        // again, so the match ignores case.
        this.expectedResponse = expectedResponse.toLowerCase();
    }

    public void setParameter1(String parameter1) {
        this.parameter1 = parameter1;
    }

    public void setParameter2(String parameter2) {
        this.parameter2 = parameter2;
    }

    public void setParameter3(String parameter3) {
        this.parameter3 = parameter3;
    }

    public void setParameter4(String parameter4) {
        this.parameter4 = parameter4;
    }

    public void setParameter5(String parameter5) {
        this.parameter5 = parameter5;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }

    @Override
    protected void execute()
            throws Exception {
        // If the request or the response check throws, setResultMessage is skipped and the
        // exception reaches the caller.
        executeRequest();
        setResultMessage();
    }

    protected void executeRequest()
            throws Exception {
        // initDebugStream runs inside the try, so cleanup still runs if opening the file, sending
        // the request or the response check fails.
        try {
            initDebugStream();
            // A new client and a new request are built on every call, so no connection or
            // parameter state carries over between runs.
            String response = createSession().execute(createRequest()).getBody();
            assertExpectedResponse(response);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = STRINGS[1];
    }

    protected HttpRequest createRequest()
            throws Exception {
        HttpRequest request = new HttpRequest(url, method);
        // A pair is added only when both its name and its value are valid strings. For example,
        // parameter2 set with value2 empty is skipped, and slots are independent, so an unset slot
        // 3 does not stop slot 4. Pairs are added in order 1 to 5.
        if (StringTools.isValidString(parameter1) && StringTools.isValidString(value1)) {
            request.addParameter(parameter1, value1);
        }

        if (StringTools.isValidString(parameter2) && StringTools.isValidString(value2)) {
            request.addParameter(parameter2, value2);
        }

        if (StringTools.isValidString(parameter3) && StringTools.isValidString(value3)) {
            request.addParameter(parameter3, value3);
        }

        if (StringTools.isValidString(parameter4) && StringTools.isValidString(value4)) {
            request.addParameter(parameter4, value4);
        }
        if (StringTools.isValidString(parameter5) && StringTools.isValidString(value5)) {
            request.addParameter(parameter5, value5);
        }

        return request;
    }

    protected void initDebugStream()
            throws Exception {
        // The file is opened in append mode, so output from repeated runs accumulates instead of
        // replacing earlier content.
        debugStream =
        StringTools.isValidString(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected HttpClient2 createSession() {
        HttpClient2 session = new HttpClient2();
        // Debug output is enabled only when a stream exists, which keeps the client quiet when no
        // debug file is set.
        if (debugStream != null) {
            session.setDebug(true);
            session.setOutput(debugStream);
        }
        return session;
    }

    protected void assertExpectedResponse(String response)
            throws Exception {
        // This is a case-insensitive substring test. An expected value of "ok" passes for a body
        // "Status: OK" and fails for "Error", raising an exception whose message is formatted with
        // the expected text.
        if (response.toLowerCase().indexOf(expectedResponse.toLowerCase()) == -1) {
            throw new Exception(String.format(STRINGS[0],
                                              expectedResponse));
        }
    }

    protected void cleanup() {
        // This is called from executeRequest's finally block after every attempt, so the appended
        // debug file is closed each time.
        IOTools.close(debugStream);
    }

    // Strings are stored XOR-masked and unmasked on class load.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // This uses the same position-cycled XOR scheme as the other actions, with this class's
        // own five keys.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
