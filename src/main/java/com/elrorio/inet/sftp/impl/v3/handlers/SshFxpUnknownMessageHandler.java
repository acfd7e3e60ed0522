package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.SshFxpUnknown;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

/** 
 * This is the message handler for
 * {@link com.elrorio.inet.sftp.impl.SshFxpUnknown} objects received by the SFTP
 * server.
 * 
 * @see com.elrorio.inet.sftp.impl.SshFxpUnknown
 * @see com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus
 */
public class SshFxpUnknownMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpUnknownMessageHandler
{
    private static final SshFxpAssembler[] assemblers11;

    private static final String[] strings;

    static {
        strings = new String[] {
                unmask(toMaskedChars("")),
                unmask(toMaskedChars(""))
        };
        assemblers11 = new SshFxpAssembler[] {
                new SshFxpStatusAssembler()
        };
    }

    /** Creates new message handler with the specified context.
      * @param networkContext the network context
      */
    public SshFxpUnknownMessageHandler(ServerContext networkContext)
    {
      super(networkContext);
    }
    
    /** Binds this handler and its assemblers to the connection context of the event.
      * @param event  the handler event
      */
    @Override
    public void handle(HandlerEvent event)
    {
      ConnectionContext context = event.getConnectionContext();
      context.bind(SshFxpUnknown.class, this);
      setAssemblers(context, assemblers11);
    }
    
    @Override
    protected void sendStatusMessage(ConnectionContext clientContext, long id)
    {
      // Send an error message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.OP_UNSUPPORTED, strings[1],
        strings[0]).send();
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 72);
        }

        return chars;
    }

    private static String unmask(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        for(int x = 0; length > x; ++x) {
            char c = buffer[x];
            int k;
            switch(x % 5) {
                case 0:
                    k = 117;
                    break;
                case 1:
                    k = 53;
                    break;
                case 2:
                    k = 66;
                    break;
                case 3:
                    k = 50;
                    break;
                default:
                    k = 72;
            }

            buffer[x] = (char)(c ^ k);
        }

        return (new String(buffer)).intern();
    }
}
