/*
 * Posts a status update through a Twitter request, using the credential descriptors inherited from
 * AbstractTwitterAction. execute calls init, then sendUpdate, then setResultMessage. init
 * truncates the configured status to 140 characters and stores the result in preparedText.
 * sendUpdate sends that text as the request's only parameter and throws if the response reports an
 * error. setResultMessage formats the same prepared text, so the message shows what was actually
 * sent.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import java.net.URL;
import java.util.Map;

public class TwitterUpdateAction extends AbstractTwitterAction {

    protected static final String DESCRIPTION = decode(prepare(""));
    private static final String[] STRINGS = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };
    protected static final PropertyDescriptor[] DESCRIPTORS = {
            CONSUMER_KEY_DESCRIPTOR,
            CONSUMER_SECRET_DESCRIPTOR,
            ACCESS_TOKEN_DESCRIPTOR,
            ACCESS_TOKEN_SECRET_DESCRIPTOR,
            new PropertyDescriptor(decode(prepare("")), new MemoField(), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    protected static final int MAX_STATUS_LENGTH = 140;

    protected String status;
    /**
     * Set only by init and read by both sendUpdate and setResultMessage, which keeps the posted
     * text and the reported text identical.
     */
    protected String preparedText;

    public TwitterUpdateAction() {
        super(STRINGS[5]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected void execute() throws Exception {
        init();
        sendUpdate();
        setResultMessage();
    }

    protected void init() {
        // This must run before sendUpdate. Otherwise preparedText is still null when the request
        // map is built.
        preparedText = truncate(status, MAX_STATUS_LENGTH);
    }

    protected void sendUpdate() throws Exception {
        // The map has exactly one entry, keyed by STRINGS[3].
        Map<String, String> params = CollectionTools.map(Pair.pair(STRINGS[3], preparedText));
        Response response = sendRequest(new URL(STRINGS[2]), STRINGS[4], params);
        assertNoErrors(response);
    }

    protected void assertNoErrors(Response response) throws Exception {
        if (response.error()) {
            // The response's code and message are inserted in that order into the STRINGS[1]
            // format.
            throw new Exception(String.format(STRINGS[1], response.code, response.message));
        }
    }

    protected void setResultMessage() {
        // Reports the truncated text, not the raw status, so a status over the limit shows as it
        // was sent.
        resultMessage = String.format(STRINGS[0], preparedText);
    }

    // First step of decoding an obfuscated string literal
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-key cycle
    private static String decode(char[] chars) {
        // The key comes from the index modulo 5. Index 9, for example, gives 9 % 5 = 4 and selects
        // the default key 1. Each char is XORed and the resulting string is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
