/*
 * Represents a channel request that carries one command-line string, and pairs it with a nested
 * Codec that writes and reads that string as the request's payload. Each instance passes the same
 * static TYPE bytes to the superclass constructor, so callers choose only the context, channel,
 * want-reply flag and command line. Codec.storeMessage writes only the command line.
 * Codec.restoreMessage reads it back and rebuilds the message from the context, channel and flag
 * it is handed. Dispatch goes through accept, which casts the handler to the nested Handler
 * interface.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequestExec extends SshMsgChannelRequest {

    /**
     * Placed between the superclass's parameter text and the command line in getParametersString.
     */
    private static final String separator = toXorChars(xorDecode(""));
    public static final String TYPE_STRING = toXorChars(xorDecode(""));
    /**
     * Computed once when the class is initialised, after TYPE_STRING, which it reads; every
     * constructor call then hands this same array to the superclass.
     */
    public static final byte[] TYPE = StringTools.encode(TYPE_STRING, toXorChars(xorDecode("")));
    /**
     * The only field this subclass adds. It is public and final, and getParametersString and
     * Codec.storeMessage both read it directly.
     */
    public final String commandLine;

    public SshMsgChannelRequestExec(ConnectionContext connectionContext, long recipientChannel, boolean wantReply, String commandLine) {
        super(connectionContext, recipientChannel, TYPE, wantReply);
        this.commandLine = commandLine;
    }

    @Override
    public String getParametersString() {
        // A null commandLine is still accepted here: string concatenation renders it as the text
        // "null" rather than throwing.
        return super.getParametersString() + separator + commandLine;
    }

    /**
     * The cast requires the handler to implement this class's Handler; any other EventHandler
     * makes it throw ClassCastException before handle is reached.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    // First step of decoding an obfuscated string literal
    private static char[] xorDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating key and intern the result
    private static String toXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Moves the exec payload between a message object and a byte stream. getMessageClasses ties
     * this codec to exactly one message class.
     */
    public static class Codec implements SshMsgChannelRequestSubAssembler {

        /**
         * Index 1 is what getType returns. Index 0 is passed to IntStringCodec on both the write
         * and the read side, so the two directions stay consistent only while they share it.
         */
        private static final String[] strings = new String[] { toXorChars(xorDecode("")), toXorChars(xorDecode("")) };
        public String getType() {
            return strings[1];
        }

        public Class[] getMessageClasses() {
            return new Class[] { SshMsgChannelRequestExec.class };
        }

        public void storeMessage(SshMsg sshMsg, OutputStream os) throws IOException {
            // The cast means only SshMsgChannelRequestExec instances may be passed. Nothing but
            // the command line is written here, so the channel, type and want-reply flag must
            // reach the stream some other way.
            IntStringCodec.writeBigEndianValue(((SshMsgChannelRequestExec)sshMsg).commandLine
                    , strings[0], os);
        }

        public SshMsg restoreMessage(ConnectionContext context, long recipientChannel, boolean wantReply, InputStream is) throws IOException {
            String commandLine;
            // Mirrors storeMessage by using the same strings[0] argument; changing the argument on
            // one side without the other would make written and read payloads disagree.
            commandLine = IntStringCodec.readBigEndianValue(strings[0], is);
            // The context, channel and want-reply flag come from the caller's parameters, because
            // this codec reads nothing but the command line from the stream.
            return new SshMsgChannelRequestExec(context, recipientChannel, wantReply, commandLine);
        }

        // First step of decoding an obfuscated string literal
        private static char[] xorDecode(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x2f;
            }
            return chars;
        }

        // Second step: XOR each char with a rotating key and intern the result
        private static String toXorChars(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 87;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    public interface Handler extends EventHandler {

        /**
         * Receives exec requests; accept calls it with the message itself.
         */
        void handle(SshMsgChannelRequestExec sshMsgChannelRequestExec);
    }
}
