package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpSymlinkAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink;
import com.elrorio.inet.vfs.ServerContext;

/** 
 * This is the message handler for
 * {@link com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink} objects received
 * by the SFTP server.<br><br> 
 * 
 * @see com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink
 */
public class SshFxpSymlinkMessageHandler extends AbstractSshFxpHandler
  implements SshFxpSymlink.Handler
{
    private static final SshFxpAssembler[] assemblers;

    private static final String[] strings;

    static {
        strings = new String[] {
                unmask(toMaskedChars("")),
                unmask(toMaskedChars(""))
        };
        assemblers = new SshFxpAssembler[] {
                new SshFxpSymlinkAssembler(),
                new SshFxpStatusAssembler()
        };
    }

    /** Creates new message handler with the specified context.
      * @param networkContext - the network context
      */
    public SshFxpSymlinkMessageHandler(ServerContext networkContext)
    {
      super(networkContext);
    }
    
    /** Binds this handler and its assemblers to the connection context of the event.
      * @param event the handler event
      */
    public void handle(HandlerEvent event)
    {
      ConnectionContext context = event.getConnectionContext();
      context.bind(SshFxpSymlink.class, this);
      setAssemblers(context, assemblers);
    }
    
    /**
     * Invoked when a valid {@link com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink}
     * message is received by the SFTP server.
     * 
     * @param msg The incoming {@link com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink} 
     * message<br><br>
     * 
     * @see com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink
     */
     public void handle(SshFxpSymlink msg)
     {
    	 	sendStatusMessage(msg.getNetContext(),msg.getId());
   		msg.setHandled();
     }
    
    protected void sendStatusMessage(ConnectionContext clientContext, long id)
    {
      // Send an error message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.OP_UNSUPPORTED,
        strings[0], strings[1]).send();
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 23);
        }

        return chars;
    }

    private static String unmask(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        for(int x = 0; length > x; ++x) {
            char c = buffer[x];
            int key;
            switch(x % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 23;
            }

            buffer[x] = (char)(c ^ key);
        }

        return (new String(buffer)).intern();
    }
}
