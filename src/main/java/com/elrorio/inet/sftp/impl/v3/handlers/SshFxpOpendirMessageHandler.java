/*
 * Adapts the inherited directory-open handling to protocol v3. handle binds SshFxpOpendir on the
 * event's connection to this instance and installs the opendir, handle and v3 status assemblers.
 * The three failure hooks each send a v3 SshFxpStatus with the request id, a hook-specific code
 * and table entry, and strings[0] as the last argument. The four-entry table is filled once when
 * the class is initialized.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpOpendirAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpendir;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpOpendirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpOpendirMessageHandler {

    /**
     * Shared by all instances: the opendir request assembler, then the handle assembler and the v3
     * status assembler.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
        new SshFxpOpendirAssembler(), new SshFxpHandleAssembler(), new SshFxpStatusAssembler()
    };

    /**
     * Entry 0 is common to every reply; entries 1 to 3 each serve one hook.
     */
    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    public SshFxpOpendirMessageHandler(ServerContext objContext) {
        super(objContext);
    }

    @Override
    public void handle(HandlerEvent objEvent) {
        ConnectionContext objContext = objEvent.getContext();
        // Done per connection event; the same static assembler array is handed to every
        // connection.
        objContext.bind(SshFxpOpendir.class, this);
        setAssemblers(objContext, assemblers);
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext objContext, long iRequest) {
        // Invalid path: NO_SUCH_FILE with entry 2.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.NO_SUCH_FILE,
                strings[2], strings[0]);

        objStatus.send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext objContext, long iRequest) {
        // Permission denied: PERMISSION_DENIED with entry 1.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.PERMISSION_DENIED,
                strings[1], strings[0]);

        objStatus.send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext objContext, long iRequest, Throwable objCause) {
        // Errors map to the generic FAILURE code with entry 3.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.FAILURE,
                strings[3], strings[0]);

        objStatus.send();
    }

    // Undoes the XOR masking of the string table.
    private static char[] toXorChars(String objString) {
        char[] chCharacters = objString.toCharArray();
        // Single-character input is XORed with 0x41, the same key as decodeString's default case;
        // input of two or more characters is returned unchanged.
        if (chCharacters.length < 2) {
            chCharacters[0] = (char) (chCharacters[0] ^ 0x41);
        }
        return chCharacters;
    }

    /**
     * Mutates the passed array in place before copying it into an interned String.
     */
    private static String decodeString(char[] chCharacters) {
        for (int iI = 0, iLen = chCharacters.length; iI < iLen; iI++) {
            int iXor;
            // Keys repeat with period five: position 5 gives 5 % 5 = 0 and uses 0x56, position 8
            // gives 3 and uses 0x32.
            switch (iI % 5) {
            case 0:
                iXor = 0x56;
                break;
            case 1:
                iXor = 0x4b;
                break;
            case 2:
                iXor = 0x63;
                break;
            case 3:
                iXor = 0x32;
                break;
            default:
                iXor = 0x41;
                break;
            }
            chCharacters[iI] = (char) (chCharacters[iI] ^ iXor);
        }

        return new String(chCharacters).intern();
    }
}
