/*
 * Converts message number 20 between a SshMsgKexinit and its payload. The payload is a fixed-size
 * raw cookie, ten SshString name lists, a boolean and a uint32. restoreMessage reads the fields
 * back in exactly the order storeMessage writes them. The private readFully helpers pull the
 * cookie, which has no length prefix, out of the stream.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_KEXINIT: cookie, ten name-lists, first_kex_packet_follows, reserved.
 */
public class SshMsgKexinitAssembler implements SshMsgAssembler {

    public int getMessageType() {
        return 20;
    }

    public Class[] getMessageClasses() {
        return new Class[] {SshMsgKexinit.class};
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgKexinit message = (SshMsgKexinit) sshMsg;
        // The cookie is written raw. It must be exactly SshMsgKexinit.COOKIE_LENGTH bytes long,
        // because restoreMessage reads back that many and would otherwise misalign every later
        // field.
        out.write(message.getCookie());
        // The ten name lists follow in this fixed order. Swapping two of them here or in
        // restoreMessage would silently assign each list to the wrong algorithm slot.
        SshString.writeValue(message.getKexAlgorithms(), out);
        SshString.writeValue(message.getServerHostKeyAlgorithms(), out);
        SshString.writeValue(message.getClientServerEncryptionAlgorithms(), out);
        SshString.writeValue(message.getServerClientEncryptionAlgorithms(), out);
        SshString.writeValue(message.getClientServerMacAlgorithms(), out);
        SshString.writeValue(message.getServerClientMacAlgorithms(), out);
        SshString.writeValue(message.getClientServerCompressionAlgorithms(), out);
        SshString.writeValue(message.getServerClientCompressionAlgorithms(), out);
        SshString.writeValue(message.getClientServerLanguages(), out);
        SshString.writeValue(message.getServerClientLanguages(), out);
        SshBoolean.writeValue(message.isFirstKexPacketFollows(), out);
        // The reserved field is written through SshUint32 from a long, so only values from 0 to
        // 2^32 - 1 fit the field.
        SshUint32.writeLongTo(message.getReserved(), out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        // The cookie is read with readFully rather than read, so a short stream raises
        // EOFException instead of leaving part of the cookie unfilled.
        byte[] cookie = readFully(new byte[SshMsgKexinit.COOKIE_LENGTH], in);
        // The ten readValue calls run left to right, which matches the order of the writes in
        // storeMessage.
        return new SshMsgKexinit(context, cookie, SshString.readValue(in), SshString.readValue(in),
                SshString.readValue(in), SshString.readValue(in), SshString.readValue(in), SshString.readValue(in),
                SshString.readValue(in), SshString.readValue(in), SshString.readValue(in), SshString.readValue(in),
                SshBoolean.readBooleanFrom(in), SshUint32.readLongFrom(in));
    }

    private static byte[] readFully(byte[] data, InputStream in) throws IOException {
        return readFully(data, 0, data.length, in);
    }

    private static byte[] readFully(byte[] data, int offset, int length, InputStream in) throws IOException {
        // DataInputStream does not buffer, so wrapping the stream does not consume bytes past the
        // requested length. The rest of the payload therefore stays available for the later reads.
        new DataInputStream(in).readFully(data, offset, length);
        return data;
    }
}
