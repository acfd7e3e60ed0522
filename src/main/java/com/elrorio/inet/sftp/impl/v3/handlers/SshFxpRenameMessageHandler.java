/*
 * Answers rename requests for version 3 of the SFTP protocol. It reuses the version 2 rename
 * handler and overrides its reply methods, so each outcome goes back as an SshFxpStatus carrying
 * the client's request id. handle(HandlerEvent) registers this object for SshFxpRename in the
 * event's connection context and installs a fixed pair of assemblers: one for the incoming rename
 * and one for outgoing status replies. The texts used in error replies are built once, at class
 * loading, by passing each constant through toMaskedChars and then unmask.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

/**
 * This is the message handler for {@link com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename} objects received by the
 * SFTP server.
 *
 * @see com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename
 * @see com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus
 */
public class SshFxpRenameMessageHandler extends com.elrorio.inet.sftp.impl.v2.handlers.SshFxpRenameMessageHandler {

    /**
     * Shared by every instance and every connection, since handle passes this same array to each
     * context. Its contents must therefore stay unchanged after the static block runs.
     */
    private static final SshFxpAssembler[] assemblers;

    /**
     * Reply texts indexed by position. Index 1 is the second text of every non-OK reply below.
     * Index 0 is the first text for a general failure, 2 for a permission denial, and 3 for a
     * missing path.
     */
    private static final String[] strings;

    static {
        strings =  new String[] {
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars(""))
        };
        assemblers = new SshFxpAssembler[] {
                new SshFxpRenameAssembler(),
                new SshFxpStatusAssembler()
        };
    }

    /**
     * Creates new message handler with the specified context.
     *
     * @param networkContext server context.
     */
    public SshFxpRenameMessageHandler(ServerContext networkContext) {
        super(networkContext);
    }

    /**
     * Binds this handler and its assemblers to the connection context of the event.
     *
     * @param event  the handler event.
     */
    @Override
    public void handle(HandlerEvent event) {
        ConnectionContext context = event.getConnectionContext();
        // Only this connection's context learns that SshFxpRename messages go to this handler;
        // other connections are bound through their own events.
        context.bind(SshFxpRename.class, this);
        setAssemblers(context, assemblers);
    }

    @Override
    protected void sendOKMessage(ConnectionContext clientContext, long id) {
    // Send a no error message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.OK, "", "").send();
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext clientContext, long id)
    {
      // Send an error message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.NO_SUCH_FILE, strings[3],
        strings[1]).send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext clientContext,
                                               long id)
    {
      // Send a permission denied message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.PERMISSION_DENIED, strings[2], strings[1]).send();
    }

    /**
     * The throwable is not put into the reply, so every failure sends the same fixed pair of
     * texts.
     */
    @Override
    protected void sendErrorMessage(ConnectionContext clientContext, long id,
                                   Throwable t)
    {
      // Send an error message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.FAILURE, strings[0],
        strings[1]).send();
    }

    /**
     * Copies the string into a fresh char array. When the array is shorter than two characters,
     * its first character is XORed with the same value that unmask applies at positions 4, 9, 14
     * and so on.
     */
    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 47);
        }

        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5 (position 7 gives 7
     * % 5 = 2, so the case 2 key), then interns the resulting String. Because buffer is the
     * caller's array, that array holds the output afterwards.
     */
    private static String unmask(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int limit = length;

        for(int flip = 0; limit > flip; ++flip) {
            char c = buffer[flip];
            int key;
            switch(flip % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 47;
            }

            buffer[flip] = (char)(c ^ key);
        }

        return (new String(buffer)).intern();
    }
}
