/*
 * Serves attribute-setting requests for version 3 of the SFTP protocol. It reuses the version 1
 * setstat handler and replaces its reply methods, so each outcome is sent as an SshFxpStatus tied
 * to the request id. handle(HandlerEvent) registers this object for SshFxpSetstat on the event's
 * connection and attaches the shared setstat and status assemblers. Reply texts are prepared once,
 * when the class loads, by feeding constants through toMaskedChars and then unmask.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpSetstatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

/** 
 * This is the message handler for
 * {@link com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat} objects received
 * by the SFTP server.
 * 
 * @see com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat
 * @see com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus
 */
public class SshFxpSetstatMessageHandler extends
  com.elrorio.inet.sftp.impl.v1.handlers.SshFxpSetstatMessageHandler
{
    /**
     * Shared by every instance and connection through handle, so it is read-only after the static
     * block.
     */
    private static final SshFxpAssembler[] assemblers9;

    /**
     * Index 0 is the second text in every error reply. Index 1 is the first text for a permission
     * denial, 2 for a missing path, and 3 for a general failure.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars("")),
                unmask(toMaskedChars(""))
        };
        assemblers9 = new SshFxpAssembler[] {
                new SshFxpSetstatAssembler(),
                new SshFxpStatusAssembler()
        };
    }

    /** Creates new message handler with the specified context.
      * @param networkContext server context
      */
    public SshFxpSetstatMessageHandler(ServerContext networkContext)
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
      context.bind(SshFxpSetstat.class, this);
      // Installs the same shared assembler array on this connection each time an event arrives.
      setAssemblers(context, assemblers9);
    }
    
    @Override
    protected void sendOKMessage(ConnectionContext clientContext, long id)
    {
      // Send a no error message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.OK, "", "").send();
    }
    
    @Override
    protected void sendInvalidPathMessage(ConnectionContext clientContext, 
                                          long id)
    {
      // Send an error message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.NO_SUCH_FILE,
        strings[2], strings[0]).send();
    }
    
    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext clientContext, 
                                               long id)
    {
      // Send a permission denied message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.PERMISSION_DENIED,
        strings[1], strings[0]).send();
    }
    
    /**
     * Only the fixed texts are sent; the throwable plays no part in the reply.
     */
    @Override
    protected void sendErrorMessage(ConnectionContext clientContext, long id, 
                                    Throwable t)
    {
      // Send an error message...
      new SshFxpStatus(clientContext, id, SshFxpStatus.FAILURE,
        strings[3], strings[0]).send();
    }

    /**
     * Copies the string to a new char array. An array shorter than two characters has its first
     * entry XORed with the value that unmask applies at every fifth position starting from 4.
     */
    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 40);
        }

        return chars;
    }

    /**
     * Walks the array once, XORing each character with a key picked by i modulo 5 (i = 6 gives 6 %
     * 5 = 1, so the case 1 key), writing the result back into the caller's array, and finally
     * interns a String made from it.
     */
    private static String unmask(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int limit = length;
        int i = 0;

        // The outer loop never repeats: the inner loop finishes the whole array and the return
        // then leaves the method.
        while(true) {
            while(limit > i) {
                char c = buffer[i];
                // index and target are just aliases for i and buffer, so the write below lands in
                // the caller's array.
                int index = i;
                char[] target = buffer;
                int k;

                switch(i % 5) {
                    case 0:
                        k = 99;
                        break;
                    case 1:
                        k = 69;
                        break;
                    case 2:
                        k = 12;
                        break;
                    case 3:
                        k = 16;
                        break;
                    default:
                        k = 40;
                }

                target[index] = (char)(c ^ k);
                ++i;
            }

            return (new String(buffer)).intern();
        }
    }
}
