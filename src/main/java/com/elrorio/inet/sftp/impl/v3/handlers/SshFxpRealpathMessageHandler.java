/*
 * Adapts the inherited realpath handling to protocol v3. handle binds SshFxpRealpath on the
 * event's connection to this instance and installs the realpath, name and v3 status assemblers.
 * The only overridden reply is sendErrorMessage, which sends a v3 FAILURE status with the request
 * id and both entries of a table built once at class load.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRealpathAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRealpath;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpRealpathMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRealpathMessageHandler {

    /**
     * Shared static list: the realpath request assembler, the name reply assembler and the v3
     * status assembler.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
        new SshFxpRealpathAssembler(), new SshFxpNameAssembler(), new SshFxpStatusAssembler()
    };

    /**
     * Entry 1 then entry 0 go to sendErrorMessage.
     */
    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public SshFxpRealpathMessageHandler(ServerContext objContext) {
        super(objContext);
    }

    @Override
    public void handle(HandlerEvent objEvent) {
        ConnectionContext objContext = objEvent.getContext();
        // Per-connection binding; the static assemblers are shared.
        objContext.bind(SshFxpRealpath.class, this);
        setAssemblers(objContext, assemblers);
    }

    @Override
    protected void sendErrorMessage(ConnectionContext objContext, long iRequest) {
        // Any error reaching this hook becomes the generic FAILURE code.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.FAILURE,
                strings[1], strings[0]);

        objStatus.send();
    }

    // Undoes the XOR masking of the string table.
    private static char[] toXorChars(String objString) {
        char[] chCharacters = objString.toCharArray();
        // Only a one-character input changes: it is XORed with 0x70, decodeString's default key.
        if (chCharacters.length < 2) {
            chCharacters[0] = (char) (chCharacters[0] ^ 0x70);
        }
        return chCharacters;
    }

    private static String decodeString(char[] chCharacters) {
        for (int iI = 0, iLen = chCharacters.length; iI < iLen; iI++) {
            int iXor;
            // Position 1 uses 0x19; position 11 gives 11 % 5 = 1 and uses 0x19 again, since keys
            // cycle every five characters.
            switch (iI % 5) {
            case 0:
                iXor = 0x35;
                break;
            case 1:
                iXor = 0x19;
                break;
            case 2:
                iXor = 0x6e;
                break;
            case 3:
                iXor = 0x2c;
                break;
            default:
                iXor = 0x70;
                break;
            }
            chCharacters[iI] = (char) (chCharacters[iI] ^ iXor);
        }

        // The in-place result is copied and interned.
        return new String(chCharacters).intern();
    }

}
