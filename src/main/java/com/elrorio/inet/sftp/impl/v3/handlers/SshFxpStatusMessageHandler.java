package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

/** 
 * This is the message handler for
 * {@link com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus} objects received
 * by the SFTP server.
 * 
 * @see com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus
 */
public class SshFxpStatusMessageHandler extends AbstractSshFxpHandler
  implements SshFxpStatus.Handler
{

    private static final SshFxpAssembler[] assemblers;

    private static final String[] strings;

    static {
        strings = new String[] {
                unmask(toMaskedChars("")),
                unmask(toMaskedChars(""))
        };
        assemblers = new SshFxpAssembler[] {
                new SshFxpStatusAssembler()
        };
    }

    /** Creates new message handler with the specified context.
      * @param networkContext server context
      */
    public SshFxpStatusMessageHandler(ServerContext networkContext)
    {
      super(networkContext);
    }
    
    /** Binds this handler and its assemblers to the connection context of the event.
      * @param event  the handler event
      */
    public void handle(HandlerEvent event)
    {
      ConnectionContext context = event.getConnectionContext();
      context.bind(SshFxpStatus.class, this);
      setAssemblers(context, assemblers);
    }
    
   /** 
    * Invoked when a valid {@link com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus} 
    * message is received by the SFTP server.
    * 
    * @param msg The incoming {@link com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus} message<br><br>
    * 
    * @see com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus
    */
    public void handle(SshFxpStatus msg)
    {
   	    sendStatusMessage(msg.getNetContext(),msg.getId());
   		msg.setHandled();
    }
    
    protected void sendStatusMessage(ConnectionContext clientContext, long id)
    {
      // Send an error message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.OP_UNSUPPORTED,
        strings[1], strings[0]).send();
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 79);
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
                    key = 82;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 79;
            }

            buffer[x] = (char)(c ^ key);
        }

        return (new String(buffer)).intern();
    }
}
