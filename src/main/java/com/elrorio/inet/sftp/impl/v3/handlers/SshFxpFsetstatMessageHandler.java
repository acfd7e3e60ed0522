/*
 * Adapts the version-1 fsetstat handler to protocol version 3. On a handler event it binds itself
 * to SshFxpFsetstat and puts the version-3 assembler set on the connection. It has three replies:
 * OK, permission denied and failure, each sent as a version-3 status. The texts used by the two
 * error replies come from a table built once at class load through toKeyChars and decodeString.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpFsetstatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFsetstat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpFsetstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpFsetstatMessageHandler {

    /**
     * Static and shared by all connections: the version-1 fsetstat assembler plus the version-3
     * status assembler.
     */
    private static final SshFxpAssembler[] assemblers5 = new SshFxpAssembler[]{new SshFxpFsetstatAssembler(),
                                                                               new SshFxpStatusAssembler()};

    /**
     * Index 1 is the tag for both error replies; index 2 is the permission-denied message and
     * index 0 the failure message.
     */
    private final static String[] strings = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))};

    public SshFxpFsetstatMessageHandler(ServerContext context) {
        super(context);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getConnectionContext();
        // Routes SshFxpFsetstat messages on this connection to this handler, then swaps in the
        // version-3 assemblers.
        context.bind(SshFxpFsetstat.class, this);
        setAssemblers(context, assemblers5);
    }

    @Override
    protected void sendOKMessage(ConnectionContext context, long id) {
        // 0: SSH_FX_OK
        new SshFxpStatus(context, id, SshFxpStatus.OK, "",
                "").send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext context, long id) {
        // 3: SSH_FX_PERMISSION_DENIED
        new SshFxpStatus(context, id, SshFxpStatus.PERMISSION_DENIED, strings[2],
                strings[1]).send();
    }

    /**
     * The failure reply uses the same fixed message and tag for every exception; the Throwable
     * does not change what is sent.
     */
    @Override
    protected void sendErrorMessage(ConnectionContext context, long id, Throwable e) {
        // 4: SSH_FX_FAILURE
        new SshFxpStatus(context, id, SshFxpStatus.FAILURE, strings[0],
                strings[1]).send();
    }

    /**
     * Returns the characters, XOR-ing the first with 0x40 only for strings shorter than two
     * characters.
     */
    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x40);
        return chars;
    }

    /**
     * XORs each character in place with a key picked by index modulo 5; with five keys, index 7
     * uses the same key as index 2. The caller's array is modified, because result aliases it. The
     * result is interned.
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
                    key = 94;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 64;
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
