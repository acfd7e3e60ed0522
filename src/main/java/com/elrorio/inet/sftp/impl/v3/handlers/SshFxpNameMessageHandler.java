/*
 * Adapts the inherited name-message handling to protocol v3. On a connection event, handle binds
 * SshFxpName on that connection to this instance and installs a fixed assembler set that includes
 * the v3 status assembler. Whenever the inherited logic calls sendStatusMessage, the reply goes
 * out as a v3 status with the unsupported-operation code. Its two text arguments come from a
 * static table that toXorChars and decodeString build once when the class loads.
 */
package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.ServerContext;

public class SshFxpNameMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpNameMessageHandler {

    /**
     * One array shared by all instances and connections, pairing the v1 name assembler with the v3
     * status assembler that matches the SshFxpStatus sent below.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {
        new SshFxpNameAssembler(), new SshFxpStatusAssembler()
    };

    /**
     * Built in declaration order during static initialization; index 1 and then index 0 fill the
     * status reply's two text arguments.
     */
    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public SshFxpNameMessageHandler(ServerContext objContext) {
        super(objContext);
    }

    @Override
    public void handle(HandlerEvent objEvent) {
        ConnectionContext objContext = objEvent.getContext();
        // Runs per connection event, so the binding is per connection while the assembler array
        // stays shared.
        objContext.bind(SshFxpName.class, this);
        setAssemblers(objContext, assemblers);
    }

    @Override
    protected void sendStatusMessage(ConnectionContext objContext, long iRequest) {
        // Echoes the request id so the reply pairs with the client's request.
        SshFxpStatus objStatus = new SshFxpStatus(objContext, iRequest, SshFxpStatus.OP_UNSUPPORTED,
                strings[1], strings[0]);
        objStatus.send();
    }

    // Undoes the XOR masking of the string table.
    private static char[] toXorChars(String objString) {
        char[] chCharacters = objString.toCharArray();
        // A one-character input gets its character XORed with 0x46, the value decodeString's
        // default branch also uses; inputs of two or more characters are returned as is.
        if (chCharacters.length < 2) {
            chCharacters[0] = (char) (chCharacters[0] ^ 0x46);
        }
        return chCharacters;
    }

    /**
     * Works in place on the given array, XORing each character with a key that cycles every five
     * positions.
     */
    private static String decodeString(char[] chCharacters) {
        for (int iI = 0, iLen = chCharacters.length; iI < iLen; iI++) {
            int iXor;
            // The key index is the position modulo 5: position 7 gives 2 and uses 0x2a, while
            // position 9 gives 4 and takes the default 0x46.
            switch (iI % 5) {
            case 0:
                iXor = 0x47;
                break;
            case 1:
                iXor = 0x53;
                break;
            case 2:
                iXor = 0x2a;
                break;
            case 3:
                iXor = 0x71;
                break;
            default:
                iXor = 0x46;
                break;
            }
            chCharacters[iI] = (char) (chCharacters[iI] ^ iXor);
        }

        // new String copies the array, and intern makes equal table entries share one String
        // instance.
        return new String(chCharacters).intern();
    }
}
