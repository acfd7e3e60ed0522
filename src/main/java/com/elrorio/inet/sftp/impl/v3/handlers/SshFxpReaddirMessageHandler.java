/*
 * Adapts the inherited directory-reading handling to protocol v3. handle binds SshFxpReaddir on
 * the event's connection to this instance and installs the readdir, name and v3 status assemblers.
 * End of listing goes out through sendEOFMessage as an EOF status with empty text. Failures go out
 * through sendErrorMessage as FAILURE with both entries of a table built once at class load.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReaddirAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpReaddir;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpReaddirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpReaddirMessageHandler {

    /**
     * Shared static list: the readdir request assembler, the name reply assembler, then the v3
     * status assembler.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
        new SshFxpReaddirAssembler(), new SshFxpNameAssembler(), new SshFxpStatusAssembler()
    };

    /**
     * Both entries go to sendErrorMessage; here entry 0 comes before entry 1, the reverse of the
     * sibling handlers.
     */
    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public SshFxpReaddirMessageHandler(ServerContext objContext) {
        super(objContext);
    }

    @Override
    public void handle(HandlerEvent objEvent) {
        ConnectionContext objContext = objEvent.getContext();
        // Registered per connection event, reusing the one static assembler array.
        objContext.bind(SshFxpReaddir.class, this);
        setAssemblers(objContext, assemblers);
    }

    @Override
    protected void sendEOFMessage(ConnectionContext objContext, long iRequest) {
        // EOF replies carry only the request id and code, with empty text arguments.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.EOF, "", "");
        objStatus.send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext objContext, long iRequest) {
        // Every error through this hook becomes the generic FAILURE code.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.FAILURE,
                strings[0], strings[1]);

        objStatus.send();
    }

    // Undoes the XOR masking of the string table.
    private static char[] toXorChars(String objString) {
        char[] chCharacters = objString.toCharArray();
        // A one-character input is XORed with 0x49, which is 73, the same as decodeString's
        // default key; longer input is left as is.
        if (chCharacters.length < 2) {
            chCharacters[0] = (char) (chCharacters[0] ^ 0x49);
        }
        return chCharacters;
    }

    private static String decodeString(char[] chCharacters) {
        for (int iI = 0, iLen = chCharacters.length; iI < iLen; iI++) {
            int iXor;
            // Keys here are decimal: position 8 gives 8 % 5 = 3 and uses 65, position 12 gives 2
            // and uses 40.
            switch (iI % 5) {
            case 0:
                iXor = 1;
                break;
            case 1:
                iXor = 5;
                break;
            case 2:
                iXor = 40;
                break;
            case 3:
                iXor = 65;
                break;
            default:
                iXor = 73;
                break;
            }
            chCharacters[iI] = (char) (chCharacters[iI] ^ iXor);
        }

        // Returns an interned copy of the modified array.
        return new String(chCharacters).intern();
    }
}
