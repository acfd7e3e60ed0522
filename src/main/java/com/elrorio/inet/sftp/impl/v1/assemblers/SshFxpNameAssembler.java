/*
 * Converts name replies to and from their wire body: a request id, an entry count, then that many
 * entries, each a file name, a long name and an attribute block. store() takes the count from the
 * array length. restore() reads the count, then loops that many times and rebuilds a Name array in
 * wire order.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.Name;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import java.util.ArrayList;
import java.util.List;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body of a name reply: a uint32 id, a uint32 count, then for each name its file name string, its long name
 * string (the line of a long listing) and its attribute block.
 */
public class SshFxpNameAssembler implements SshFxpAssembler {

    public int getMessageType() {
        // SSH_FXP_NAME
        return 104;
    }

    public Class[] getMessageClasses() {
        return new Class[] { SshFxpName.class };
    }

    public void store(SshFxp message, OutputStream out) throws IOException {
        SshFxpName fxpMessage = (SshFxpName) message;
        SshUint32.writeValue(fxpMessage.getId(), out);
        Name[] names = fxpMessage.getNames();
        // The count is the array length, so an empty array writes 0 and no entries follow.
        SshUint32.writeLongTo(names.length, out);
        for (int i = 0; i < names.length; i++) {
            SshString.writeValue(names[i].getFilename(), out);
            SshString.writeValue(names[i].getLongname(), out);
            AttrsAssembler.store(names[i].getAttrs(), out);
        }
    }

    public SshFxp restore(ConnectionContext netContext, InputStream in) throws IOException {
        long id = SshUint32.readValue(in);
        // The count and the loop index are both longs, so a count above Integer.MAX_VALUE does not
        // wrap the index; a count of 2 reads exactly two filename, longname and attrs triples.
        long count = SshUint32.readLongFrom(in);
        List names = new ArrayList();
        for (long i = 0; i < count; i++) {
            byte[] filename = SshString.readValue(in);
            byte[] longname = SshString.readValue(in);
            // Each Name takes its three fields in wire order, and the attribute block must be read
            // last.
            names.add(new Name(filename, longname, AttrsAssembler.restore(in)));
        }
        // toArray with a presized array returns a Name[] in list order, so entries keep their wire
        // order; a count of 0 yields an empty array.
        return new SshFxpName(netContext, id, (Name[]) names.toArray(new Name[names.size()]));
    }
}
