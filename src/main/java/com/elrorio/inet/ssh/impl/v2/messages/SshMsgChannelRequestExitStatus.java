/*
 * Represents a channel request whose only payload is an int exit status, together with a nested
 * Codec that writes and reads that int. Every instance hands the shared static TYPE to the
 * superclass, so the request type is fixed by the class. Codec.storeMessage writes just the status
 * through IntCodec. Codec.restoreMessage reads one int and builds a new message with the context,
 * channel and want-reply flag supplied by its caller. Incoming messages reach code through accept,
 * which casts the handler to the nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequestExitStatus extends SshMsgChannelRequest {

    private static final String separator = toXorChars(xorDecode(""));
    public static final String TYPE_STRING = toXorChars(xorDecode(""));
    /**
     * Built once at class initialisation from TYPE_STRING, which is declared just above so that it
     * is already set when this line runs.
     */
    public static final byte[] TYPE = StringTools.encode(TYPE_STRING, toXorChars(xorDecode("")));
    /**
     * Held as a signed int. Negative values are stored and written unchanged, because nothing here
     * checks the range.
     */
    public final int exitStatus;

    public SshMsgChannelRequestExitStatus(ConnectionContext connectionContext, long recipientChannel, boolean wantReply, int exitStatus) {
        super(connectionContext, recipientChannel, TYPE, wantReply);
        this.exitStatus = exitStatus;
    }

    @Override
    public String getParametersString() {
        // The int is turned into decimal text by concatenation and appended after the separator.
        return super.getParametersString() + separator+exitStatus;
    }

    /**
     * A handler that does not implement this class's Handler interface causes a ClassCastException
     * here.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    // First step of decoding an obfuscated string literal
    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating key and intern the result
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class Codec implements SshMsgChannelRequestSubAssembler {

        /**
         * Returned by getType; it is computed once, when Codec is first initialised.
         */
        private static final String typeName = toXorChars(xorDecode(""));

        public String getType() {
            return typeName;
        }

        public Class[] getMessageClasses() {
            return new Class[] { SshMsgChannelRequestExitStatus.class };
        }

        public void storeMessage(SshMsg sshMsg, OutputStream os) throws IOException {
            // Only the exitStatus field is written. The cast rejects any other SshMsg type with a
            // ClassCastException.
            IntCodec.writeBigEndianValue(((SshMsgChannelRequestExitStatus)sshMsg).exitStatus, os);
        }

        public SshMsg restoreMessage(ConnectionContext context, long recipientChannel, boolean wantReply, InputStream is) throws IOException {
            int exitCode;
            // Reads back exactly the value that storeMessage wrote, through the matching IntCodec
            // read method.
            exitCode = IntCodec.readBigEndianValue(is);
            // Everything but the status comes from the caller's arguments, not from the stream.
            return new SshMsgChannelRequestExitStatus(context, recipientChannel, wantReply, exitCode);
        }

        // First step of decoding an obfuscated string literal
        private static char[] xorDecode(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x36;
            }
            return chars;
        }

        // Second step: XOR each char with a rotating key and intern the result
        private static String toXorChars(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 7;
                        break;
                    default:
                        key = 54;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    public interface Handler extends EventHandler {

        /**
         * Implemented by code that reacts to exit-status requests; accept passes the message in.
         */
        void handle(SshMsgChannelRequestExitStatus sshMsgChannelRequestExitStatus);
    }
}
