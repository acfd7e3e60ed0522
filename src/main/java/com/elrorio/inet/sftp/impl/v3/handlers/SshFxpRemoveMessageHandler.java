/*
 * Adapts the inherited remove handling to protocol v3. handle binds SshFxpRemove on the event's
 * connection to this instance and installs the remove and v3 status assemblers, so every reply
 * this class sends is a v3 SshFxpStatus. Success sends OK with empty text. The three failure hooks
 * each choose their own code and table entry, while all of them pass strings[1] last. The
 * four-entry table is built once at class load.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRemoveAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpRemoveMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRemoveMessageHandler {

    /**
     * Shared static list: the remove request assembler and the v3 status assembler.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
        new SshFxpRemoveAssembler(), new SshFxpStatusAssembler()
    };

    /**
     * Entry 1 is common to the three failure replies; entries 0, 2 and 3 each serve one.
     */
    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public SshFxpRemoveMessageHandler(ServerContext objContext) {
        super(objContext);
    }

    @Override
    public void handle(HandlerEvent objEvent) {
        ConnectionContext objContext = objEvent.getContext();
        // Registered per connection event with the shared assembler array.
        objContext.bind(SshFxpRemove.class, this);
        setAssemblers(objContext, assemblers);
    }

    @Override
    protected void sendOKMessage(ConnectionContext objContext, long iRequest) {
        // Success carries only the OK code and request id; both text arguments are empty.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.OK, "", "");
        objStatus.send();
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext objContext, long iRequest) {
        // Invalid path: NO_SUCH_FILE with entry 3.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.NO_SUCH_FILE,
                strings[3], strings[1]);

        objStatus.send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext objContext, long iRequest) {
        // Permission denied: PERMISSION_DENIED with entry 2.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.PERMISSION_DENIED,
                strings[2], strings[1]);

        objStatus.send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext objContext, long iRequest, Throwable objCause) {
        // Errors map to the generic FAILURE code with entry 0.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.FAILURE,
                strings[0], strings[1]);

        objStatus.send();
    }
    // Undoes the XOR masking of the string table.
    private static char[] toXorChars(String objString) {
        char[] chCharacters = objString.toCharArray();
        // A one-character input is XORed with 0x3f, the same as decodeString's default key; longer
        // input passes through.
        if (chCharacters.length < 2) {
            chCharacters[0] = (char) (chCharacters[0] ^ 0x3f);
        }
        return chCharacters;
    }

    private static String decodeString(char[] chCharacters) {
        for (int iI = 0, iLen = chCharacters.length; iI < iLen; iI++) {
            int iXor;
            // Position 4 gives 4 % 5 = 4 and uses the default 0x3f; position 5 wraps to 0 and uses
            // 0x7c.
            switch (iI % 5) {
            case 0:
                iXor = 0x7c;
                break;
            case 1:
                iXor = 0x49;
                break;
            case 2:
                iXor = 0x7d;
                break;
            case 3:
                iXor = 0x04;
                break;
            default:
                iXor = 0x3f;
                break;
            }
            chCharacters[iI] = (char) (chCharacters[iI] ^ iXor);
        }

        // Returns an interned copy of the modified array.
        return new String(chCharacters).intern();
    }

}
