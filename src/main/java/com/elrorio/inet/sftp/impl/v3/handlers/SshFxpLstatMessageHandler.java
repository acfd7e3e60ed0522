/*
 * Adapts the version-1 lstat handler to protocol version 3. On a handler event it binds itself to
 * SshFxpLstat and installs lstat, attrs and version-3 status assemblers, so both attribute and
 * status replies can be encoded. It answers a bad path with no-such-file and other errors with
 * failure. Both replies share one tag, and each has its own message, all built once at class load
 * through toKeyChars and decodeString.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpLstatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpLstat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpLstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpLstatMessageHandler {

    /**
     * Static three-entry set shared across connections: the lstat request assembler, the attrs
     * assembler and the version-3 status assembler.
     */
    private static final SshFxpAssembler[] assemblers8 = new SshFxpAssembler[]{new SshFxpLstatAssembler(),
                                                                               new SshFxpAttrsAssembler(),
                                                                               new SshFxpStatusAssembler()};

    /**
     * Index 0 is the tag for both replies; index 1 is the no-such-file message and index 2 the
     * failure message.
     */
    private final static String[] strings = {
            decodeString(
                    toKeyChars("")),
            decodeString(
                    toKeyChars("")),
            decodeString(
                    toKeyChars(""))};

    public SshFxpLstatMessageHandler(ServerContext context) {
        super(context);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getConnectionContext();
        // Routes SshFxpLstat messages on this connection to this handler, then replaces its
        // assemblers with the three-entry set.
        context.bind(SshFxpLstat.class, this);
        setAssemblers(context, assemblers8);
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext context, long id) {
        // 2: SSH_FX_NO_SUCH_FILE
        new SshFxpStatus(context, id, SshFxpStatus.NO_SUCH_FILE, strings[1],
                strings[0]).send();
    }

    /**
     * Takes only the request id, so every failure reply carries the same fixed message and tag.
     */
    @Override
    protected void sendErrorMessage(ConnectionContext context, long id) {
        // 4: SSH_FX_FAILURE
        new SshFxpStatus(context, id, SshFxpStatus.FAILURE, strings[2],
                strings[0]).send();
    }

    /**
     * Returns the characters, XOR-ing the first with 0x67 only for strings shorter than two
     * characters.
     */
    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x67);
        return chars;
    }

    /**
     * XORs every character in place with a key chosen by index modulo 5, cycling through five
     * keys, so index 10 reuses the key of index 0. The input array is modified through the result
     * alias. The returned string is interned.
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
                    key = 113;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 103;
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
