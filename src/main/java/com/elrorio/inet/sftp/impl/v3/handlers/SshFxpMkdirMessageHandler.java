/*
 * Adapts the version-1 mkdir handler to protocol version 3. On a handler event it binds itself to
 * SshFxpMkdir and puts the mkdir and version-3 status assemblers on the connection. It sends four
 * replies: OK, no such file, permission denied and failure. The three error replies share one tag
 * and each has its own message, all taken from a table built once at class load through toKeyChars
 * and decodeString.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpMkdirAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpMkdirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpMkdirMessageHandler {

    /**
     * Static and shared by every connection: the version-1 mkdir assembler plus the version-3
     * status assembler.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{new SshFxpMkdirAssembler(),
                                                                              new SshFxpStatusAssembler()};

    /**
     * Index 1 is the tag for every error reply; index 3 is the no-such-file message, index 2 the
     * permission-denied message and index 0 the failure message.
     */
    private final static String[] strings = {
            decodeString(
                    toKeyChars("")),
            decodeString(
                    toKeyChars("")),
            decodeString(
                    toKeyChars("")),
            decodeString(
                    toKeyChars(""))};

    public SshFxpMkdirMessageHandler(ServerContext context) {
        super(context);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getConnectionContext();
        // Routes SshFxpMkdir messages on this connection to this handler, then replaces the
        // connection's assemblers with this pair.
        context.bind(SshFxpMkdir.class, this);
        setAssemblers(context, assemblers);
    }

    @Override
    protected void sendOKMessage(ConnectionContext context, long id) {
        // 0: SSH_FX_OK
        new SshFxpStatus(context, id, SshFxpStatus.OK, "",
                "").send();
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext context, long id) {
        // 2: SSH_FX_NO_SUCH_FILE
        new SshFxpStatus(context, id, SshFxpStatus.NO_SUCH_FILE, strings[3],
                strings[1]).send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext context, long id) {
        // 3: SSH_FX_PERMISSION_DENIED
        new SshFxpStatus(context, id, SshFxpStatus.PERMISSION_DENIED, strings[2],
                strings[1]).send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext context, long id, Throwable e) {
        // 4: SSH_FX_FAILURE
        new SshFxpStatus(context, id, SshFxpStatus.FAILURE, strings[0],
                strings[1]).send();
    }

    /**
     * Returns the string's characters, XOR-ing the first one only when there are fewer than two
     * characters.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'J';
        return chars;
    }

    /**
     * XORs each character in place with one of five keys picked by index modulo 5, so indices 2, 7
     * and 12 share a key. The caller's array is overwritten because result aliases it. The
     * resulting string is interned before it is returned.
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
                    key = 26;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 74;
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
