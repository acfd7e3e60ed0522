/*
 * Adapts the version-1 attrs handler to protocol version 3. On a handler event it binds itself to
 * SshFxpAttrs on the connection and swaps in an assembler set that includes the version-3 status
 * layout. Its status reply is operation-unsupported, with a message and tag built once at class
 * load by running each literal through toKeyChars and then decodeString.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpAttrsMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpAttrsMessageHandler {

    /**
     * Static, so every connection shares the same two assembler instances: the version-1 attrs
     * assembler and the version-3 status assembler.
     */
    private static final SshFxpAssembler[] assemblers2 = new SshFxpAssembler[]{new SshFxpAttrsAssembler(),
                                                                               new SshFxpStatusAssembler()};

    /**
     * Built during class initialization; index 1 is sent as the status message and index 0 as the
     * tag.
     */
    private final static String[] strings = {
            decodeString(
                    toKeyChars("")),
            decodeString(
                    toKeyChars(""))};

    public SshFxpAttrsMessageHandler(ServerContext context) {
        super(context);
    }

    @Override
    public void handle(HandlerEvent event) {
        // Routes SshFxpAttrs messages on this connection to this handler, then replaces the
        // connection's assemblers with the version-3 set.
        ConnectionContext context = event.getConnectionContext();
        context.bind(SshFxpAttrs.class, this);
        setAssemblers(context, assemblers2);
    }

    @Override
    protected void sendStatusMessage(ConnectionContext context, long id) {
        // 8: SSH_FX_OP_UNSUPPORTED
        new SshFxpStatus(context, id, SshFxpStatus.OP_UNSUPPORTED, strings[1],
                strings[0]).send();
    }

    /**
     * Returns the characters of the string, XOR-ing the first character only when there are fewer
     * than two characters; longer strings are returned unchanged.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '6';
        return chars;
    }

    /**
     * XORs each character in place with one of five keys picked by its position modulo 5, so
     * positions 0, 5 and 10 share a key. The caller's array is changed, because result aliases the
     * input. The returned string is interned.
     */
    private static String decodeString(char[] chars) {
        char[] current = chars;
        int length = chars.length;
        int index = 0;
        char[] result = current;
        while (length > index) {
            char[] target = result;
            int position = index;
            int key;
            switch (index % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 54;
                    break;
            }
            target[position] = (char) (target[position] ^ key);
            current = result;
            length = result.length;
            ++index;
        }
        return new String(result).intern();
    }
}
