/*
 * Processes write requests for version 3 of the SFTP protocol using the version 1 write handler's
 * logic. It overrides its success and failure replies so both go back as an SshFxpStatus with the
 * request id. handle(HandlerEvent) binds SshFxpWrite to this handler on the event's connection and
 * installs the shared write and status assemblers. The two failure texts are produced once, at
 * class loading, through toMaskedChars and then unmask.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpWriteAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

/** 
 * This is the message handler for
 * {@link com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite} objects received by
 * the SFTP server.
 * 
 * @see com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite
 * @see com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus
 */
public class SshFxpWriteMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpWriteMessageHandler
{
    /**
     * A single array shared by all instances and connections through handle, so it must stay
     * unchanged.
     */
    private static final SshFxpAssembler[] assemblers12;

    /**
     * Index 1 is the first text and index 0 the second text of the failure reply.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                unmask(toMaskedChars("")),
                unmask(toMaskedChars(""))
        };
        assemblers12 = new SshFxpAssembler[] {
                new SshFxpWriteAssembler(),
                new SshFxpStatusAssembler()
        };
    }

    /** Creates new message handler with the specified context.
      * @param networkContext server context
      */
    public SshFxpWriteMessageHandler(ServerContext networkContext)
    {
      super(networkContext);
    }
    
    /** Binds this handler and its assemblers to the connection context of the event.
      * @param event the handler event
      */
    @Override
    public void handle(HandlerEvent event)
    {
      ConnectionContext context = event.getConnectionContext();
      context.bind(SshFxpWrite.class, this);
      setAssemblers(context, assemblers12);
    }
    
    @Override
    protected void sendOKMessage(ConnectionContext clientContext, long id)
    {
      // Send a no error message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.OK, "", "").send();
    }
    
    /**
     * Overrides a failure hook that takes only the connection and request id, with no throwable,
     * so the reply cannot vary by cause.
     */
    @Override
    protected void sendErrorMessage(ConnectionContext clientContext, long id)
    {
      new SshFxpStatus(clientContext, id, SshFxpStatus.FAILURE,
        strings[1], strings[0]).send();
    }

    /**
     * Copies the string into a new char array. An array shorter than two characters has its first
     * character XORed with the value unmask applies at positions 4, 9, 14 and onward.
     */
    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 11);
        }

        return chars;
    }

    /**
     * Overwrites each character of the caller's array with itself XORed by a key chosen by index
     * modulo 5 (index 8 gives 8 % 5 = 3, so the case 3 key), and returns the interned result.
     */
    private static String unmask(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        for(int x = 0; length > x; ++x) {
            char c = buffer[x];
            int key;
            switch(x % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 11;
            }

            buffer[x] = (char)(c ^ key);
        }

        return (new String(buffer)).intern();
    }
}
