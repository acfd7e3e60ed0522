/*
 * Represents a channel request that carries no fields beyond those of its superclass, plus a
 * nested Codec whose payload is empty. Every instance uses the shared static TYPE, so building one
 * needs only the context, channel and want-reply flag. Codec.storeMessage writes nothing and
 * Codec.restoreMessage reads nothing, so a round trip through the codec depends entirely on the
 * arguments restoreMessage receives. accept dispatches to the nested Handler by cast.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequestShell extends SshMsgChannelRequest {

    public static final String TYPE_STRING = toXorChars(xorDecode(""));
    /**
     * Set once when the class loads, from TYPE_STRING, which must be initialised first; the field
     * order guarantees this.
     */
    public static final byte[] TYPE = StringTools.encode(TYPE_STRING, toXorChars(xorDecode("")));

    /**
     * All state lives in the superclass; this constructor only supplies the fixed TYPE.
     */
    public SshMsgChannelRequestShell(ConnectionContext connectionContext, long recipientChannel, boolean wantReply) {
        super(connectionContext, recipientChannel, TYPE, wantReply);
    }

    @Override
    public String getParametersString() {
        // Delegates unchanged, because there are no extra parameters to add to the text.
        return super.getParametersString();
    }

    /**
     * The handler must implement this class's Handler; any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    // First step of decoding an obfuscated string literal
    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating key and intern the result
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class Codec implements SshMsgChannelRequestSubAssembler {

        /**
         * Returned by getType and evaluated once, when Codec is initialised.
         */
        private static final String typeName = toXorChars(xorDecode(""));

        public String getType() {
            return typeName;
        }

        public Class[] getMessageClasses() {
            return new Class[] { SshMsgChannelRequestShell.class };
        }

        /**
         * Leaves os untouched: the request has no payload of its own, so the message is not even
         * cast or read.
         */
        public void storeMessage(SshMsg sshMsg, OutputStream os) throws IOException {}

        public SshMsg restoreMessage(ConnectionContext context, long recipientChannel, boolean wantReply, InputStream is) throws IOException {
            // Consumes no bytes from is, so the stream position stays where the caller left it.
            return new SshMsgChannelRequestShell(context, recipientChannel, wantReply);
        }

        // First step of decoding an obfuscated string literal
        private static char[] xorDecode(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x32;
            }
            return chars;
        }

        // Second step: XOR each char with a rotating key and intern the result
        private static String toXorChars(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 23;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 77;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    public interface Handler extends EventHandler {

        /**
         * Implemented by code that reacts to shell requests.
         */
        void handle(SshMsgChannelRequestShell sshMsgChannelRequestShell);
    }
}
