/*
 * Handles stat requests for version 3 of the SFTP protocol on top of the version 1 stat handler.
 * It overrides only the error replies, each sent as an SshFxpStatus with the request id; unlike
 * the other handlers here, it has no success-reply override. handle(HandlerEvent) binds SshFxpStat
 * to this object on the event's connection and installs three shared assemblers, which add an
 * attributes assembler to the usual request and status pair. The error texts are created once at
 * class loading via toMaskedChars and unmask.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

/**
 * This is the message handler for {@link com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat} objects received by the
 * SFTP server.
 *
 * @see com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat
 * @see com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus
 */
public class SshFxpStatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpStatMessageHandler {

    /**
     * Held once for the class and passed unchanged to every connection, so its contents must not
     * change.
     */
    private static final SshFxpAssembler[] assemblers10;

    /**
     * Index 1 is the second text of all three error replies. Index 0 is the first text for a
     * general failure, 2 for a missing path, and 3 for a permission denial.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars(""))
        };
        // Besides reading the stat request and writing status replies, this set includes the
        // assembler for attribute messages.
        assemblers10 = new SshFxpAssembler[] {
                new SshFxpStatAssembler(),
                new SshFxpAttrsAssembler(),
                new SshFxpStatusAssembler()
        };
    }

    /**
     * Creates new message handler with the specified context.
     *
     * @param networkContext server context
     */
    public SshFxpStatMessageHandler(ServerContext networkContext) {
        super(networkContext);
    }

    /**
     * Binds this handler and its assemblers to the connection context of the event.
     *
     * @param event  the handler event
     */
    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getConnectionContext();
        context.bind(SshFxpStat.class, this);
        setAssemblers(context, assemblers10);
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext clientContext, long id)
    {
        // Send an error message...
        new SshFxpStatus(clientContext, id, SshFxpStatus.NO_SUCH_FILE,
                strings[2], strings[1]).send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext clientContext,
                                               long id)
    {
        // Send a permission denied message...
        new SshFxpStatus(clientContext, id, SshFxpStatus.PERMISSION_DENIED,
                strings[3], strings[1]).send();
    }

    /**
     * The throwable is ignored, so every failure yields identical reply texts.
     */
    @Override
    protected void sendErrorMessage(ConnectionContext clientContext, long id,
                                    Throwable t)
    {
        // Send an error message...
        new SshFxpStatus(clientContext, id, SshFxpStatus.FAILURE,
                strings[0], strings[1]).send();
    }

    /**
     * Copies the string into a new char array. When that array is shorter than two characters, its
     * first character is XORed with the value unmask uses at positions 4, 9 and so on.
     */
    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 105);
        }

        return chars;
    }

    /**
     * XORs every character in place with a key chosen by its index modulo 5, then interns the
     * String built from the modified caller's array. Indexes 2 and 4 share one key value, so for
     * example positions 2, 4, 7 and 9 are all XORed alike.
     */
    private static String unmask(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        for(int x = 0; length > x; ++x) {
            char c = buffer[x];
            int key;
            switch(x % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 105;
            }

            buffer[x] = (char)(c ^ key);
        }

        return (new String(buffer)).intern();
    }
}
