/*
 * Adapts the version-1 handle handler to protocol version 3. On a handler event it binds itself to
 * SshFxpHandle on the connection and installs the handle assembler with the version-3 status
 * assembler. It replies with an operation-unsupported status whose message and tag are computed
 * once at class load through toKeyChars and decodeString.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpHandleMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpHandleMessageHandler {

    /**
     * Static, so one handle assembler and one version-3 status assembler serve all connections.
     */
    private static final SshFxpAssembler[] assemblers7 = new SshFxpAssembler[]{new SshFxpHandleAssembler(),
                                                                               new SshFxpStatusAssembler()};

    /**
     * Built during class initialization; index 1 is the status message and index 0 the tag.
     */
    private final static String[] strings = {
            decodeString(
                    toKeyChars("")),
            decodeString(
                    toKeyChars(""))};

    public SshFxpHandleMessageHandler(ServerContext context) {
        super(context);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getConnectionContext();
        // Routes SshFxpHandle messages on this connection to this handler, then installs the
        // version-3 assembler set.
        context.bind(SshFxpHandle.class, this);
        setAssemblers(context, assemblers7);
    }

    @Override
    protected void sendStatusMessage(ConnectionContext context, long id) {
        // 8: SSH_FX_OP_UNSUPPORTED
        new SshFxpStatus(context, id, SshFxpStatus.OP_UNSUPPORTED, strings[1],
                strings[0]).send();
    }

    /**
     * Returns the characters; the first one is XOR-ed only when the string has fewer than two
     * characters.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'T';
        return chars;
    }

    /**
     * XORs each character in place with a key chosen from five by index modulo 5, so indices 3 and
     * 8 share one. The caller's array is changed, because result is the same array. The output is
     * interned.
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
                    key = 116;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 84;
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
