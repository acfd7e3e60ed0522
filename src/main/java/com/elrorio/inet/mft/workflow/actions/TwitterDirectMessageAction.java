/*
 * Sends one direct message to a configured user through a Twitter request, using the credential
 * descriptors inherited from AbstractTwitterAction. execute calls sendMessage, then
 * setResultMessage. sendMessage builds a parameter map from the user and the message, truncated to
 * 140 characters, and sends it with sendRequest. It throws if the response reports an error, so
 * the result message is set only after a request that did not fail.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.MemoField;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TwitterDirectMessageAction extends AbstractTwitterAction {

    private static final String DESCRIPTION = decode(prepare("")) ;
    private static final String[] STRINGS = {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };
    private static final PropertyDescriptor[] DESCRIPTORS = {
        CONSUMER_KEY_DESCRIPTOR,
        CONSUMER_SECRET_DESCRIPTOR,
        ACCESS_TOKEN_DESCRIPTOR,
        ACCESS_TOKEN_SECRET_DESCRIPTOR,
        new PropertyDescriptor(decode(prepare("")), new StringField(), true, false),
        new PropertyDescriptor(decode(prepare("")), new MemoField(), true, false),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    /**
     * The message text passes through truncate with this limit before it is sent.
     */
    private static final int MAX_MESSAGE_LENGTH = 140 ;

    /**
     * Neither setter validates its value, so null is stored as given and goes straight into the
     * parameter map.
     */
    private String user;
    private String message;

    public TwitterDirectMessageAction() {
        super(STRINGS[6]) ;
    }


    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void execute() throws Exception {
        sendMessage() ;
        setResultMessage() ;
    }

    protected void sendMessage() throws Exception {
        Map<String,String> params = createRequestParameters() ;
        // A new URL is built from STRINGS[2] on every send. STRINGS[1] is the second argument to
        // sendRequest.
        Response response = sendRequest(new URL(STRINGS[2]), STRINGS[1], params);
        assertNoErrors(response) ;
    }

    protected Map<String, String> createRequestParameters() {
        Map<String,String> result = new HashMap<String,String>() ;
        // HashMap accepts null values, so a user that was never set still produces an entry under
        // its key.
        result.put(STRINGS[3], user) ;
        result.put(STRINGS[4], truncate(message, MAX_MESSAGE_LENGTH)) ;
        return result ;
    }

    protected void assertNoErrors(Response response) throws Exception {
        // The exception text is built from the response's code and message, so callers see the
        // service's own error details.
        if (response.error()) {
            throw new Exception(String.format(STRINGS[5], response.code, response.message));
        }
    }

    protected void setResultMessage() {
        // A fixed text is used here, not the message that was sent.
        resultMessage = STRINGS[0] ;
    }

    // First step of decoding an obfuscated string literal
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-key cycle
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
