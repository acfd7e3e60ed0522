/*
 * Converts channel requests of number 98: it handles the recipient channel, type and want reply
 * fields itself and hands the type specific rest to a sub-assembler, chosen by type string when
 * restoring and by message class when storing. The constructor fills both lookup tables from the
 * given sub-assemblers, and requests whose type has no sub-assembler travel as
 * SshMsgChannelRequestUnknown with their raw data.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SSH_MSG_CHANNEL_REQUEST: recipient channel, request type, want reply, type specific data. The type specific part
 * is handed to the sub-assembler of the request type; a type without one gives {@link SshMsgChannelRequestUnknown}.
 */
public class SshMsgChannelRequestAssembler implements SshMsgAssembler {

    /**
     * Keyed by request type string; a later sub-assembler with the same type replaces an earlier
     * one.
     */
    private final Map<String, SshMsgChannelRequestSubAssembler> subAssemblersByType =
            new LinkedHashMap<String, SshMsgChannelRequestSubAssembler>();
    /**
     * Keyed by exact runtime class, and storeMessage looks up message.getClass(), so a subclass of
     * a registered class is not found.
     */
    private final Map<Class, SshMsgChannelRequestSubAssembler> subAssemblersByClass =
            new LinkedHashMap<Class, SshMsgChannelRequestSubAssembler>();

    public SshMsgChannelRequestAssembler(SshMsgChannelRequestSubAssembler[] subAssemblers) {
        for (SshMsgChannelRequestSubAssembler subAssembler : subAssemblers) {
            subAssemblersByType.put(subAssembler.getType(), subAssembler);
            for (Class messageClass : subAssembler.getMessageClasses()) {
                subAssemblersByClass.put(messageClass, subAssembler);
            }
        }
    }

    public int getMessageType() {
        return 98;
    }

    public Class[] getMessageClasses() {
        // Builds a new array each call: the registered classes in insertion order, then
        // SshMsgChannelRequestUnknown last.
        List<Class> classes = new ArrayList<Class>(subAssemblersByClass.keySet());
        classes.add(SshMsgChannelRequestUnknown.class);
        return classes.toArray(new Class[classes.size()]);
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgChannelRequest message = (SshMsgChannelRequest) sshMsg;
        SshUint32.writeLongTo(message.getRecipientChannel(), out);
        SshString.writeValue(message.getType(), out);
        SshBoolean.writeValue(message.isWantReply(), out);
        // Unknown requests write their kept bytes raw, with no length prefix, and bypass the class
        // table.
        if (message instanceof SshMsgChannelRequestUnknown) {
            out.write(((SshMsgChannelRequestUnknown) message).getData());
            return;
        }
        SshMsgChannelRequestSubAssembler subAssembler = subAssemblersByClass.get(message.getClass());
        // A known request class that no sub-assembler registered ends in IOException after the
        // common fields are already written.
        if (subAssembler == null) {
            throw new IOException("No assembler for " + message.getClass().getName());
        }
        subAssembler.storeMessage(message, out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        long recipientChannel = SshUint32.readLongFrom(in);
        byte[] type = SshString.readValue(in);
        boolean wantReply = SshBoolean.readBooleanFrom(in);
        // The type is decoded as US-ASCII to match the table keys; non-ASCII bytes decode to
        // replacement characters and so match no ASCII key.
        SshMsgChannelRequestSubAssembler subAssembler = subAssemblersByType.get(new String(type, "US-ASCII"));
        if (subAssembler == null) {
            // The unknown message keeps the original type bytes and all remaining bytes, so it can
            // be stored back unchanged.
            return new SshMsgChannelRequestUnknown(context, recipientChannel, type, wantReply, in.readAllBytes());
        }
        // The common fields are already consumed, so the sub-assembler reads only the type
        // specific part and receives channel and want reply as arguments.
        return subAssembler.restoreMessage(context, recipientChannel, wantReply, in);
    }
}
