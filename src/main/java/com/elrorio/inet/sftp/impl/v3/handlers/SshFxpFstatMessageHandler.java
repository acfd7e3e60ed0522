/*
 * Adapts the version-1 fstat handler to protocol version 3. On a handler event it binds itself to
 * SshFxpFstat and installs an assembler set of fstat, attrs and version-3 status, so that both an
 * attrs reply and a status reply can be encoded on the connection. Its failure reply uses a
 * message and tag built once at class load by toKeyChars and decodeString.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpFstatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFstat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpFstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpFstatMessageHandler {

    /**
     * Static, three entries shared by every connection: the fstat request assembler, the attrs
     * assembler and the version-3 status assembler.
     */
    private static final SshFxpAssembler[] assemblers6 = new SshFxpAssembler[]{new SshFxpFstatAssembler(),
                                                                               new SshFxpAttrsAssembler(),
                                                                               new SshFxpStatusAssembler()};

    /**
     * Index 0 is sent as the failure message and index 1 as the tag.
     */
    private final static String[] strings = {
            decodeString(
                    toKeyChars("")),
            decodeString(
                    toKeyChars(""))};

    public SshFxpFstatMessageHandler(ServerContext context) {
        super(context);
    }

    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getConnectionContext();
        // Routes SshFxpFstat messages on this connection to this handler, then replaces its
        // assemblers with the three-entry set.
        context.bind(SshFxpFstat.class, this);
        setAssemblers(context, assemblers6);
    }

    @Override
    protected void sendErrorMessage(ConnectionContext context, long id) {
        // 4: SSH_FX_FAILURE
        new SshFxpStatus(context, id, SshFxpStatus.FAILURE, strings[0],
                strings[1]).send();
    }

    /**
     * Returns the string's characters unchanged unless there are fewer than two, in which case the
     * first is XOR-ed with the backspace character.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\b';
        return chars;
    }

    /**
     * XORs every character in place with one of five keys selected by index modulo 5, for example
     * index 4 and index 9 share a key. The input array is overwritten because result aliases it.
     * The string returned is interned.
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
                    key = 38;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 8;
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
