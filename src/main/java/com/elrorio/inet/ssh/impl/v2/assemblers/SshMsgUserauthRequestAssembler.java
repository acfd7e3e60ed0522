/*
 * Handles message number 50 in two layers. This class writes and reads the user name, service and
 * method name itself. It then hands the rest of the payload to the sub-assembler registered for
 * the method, looked up by method name when reading and by exact message class when writing. A
 * method with no sub-assembler is restored as SshMsgUserauthRequestUnknown, with its remaining
 * bytes kept raw.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestUnknown;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SSH_MSG_USERAUTH_REQUEST: user name, service name, method name, method specific data. The method specific part
 * is handed to the sub-assembler of the method; a method without one gives {@link SshMsgUserauthRequestUnknown}.
 */
public class SshMsgUserauthRequestAssembler implements SshMsgAssembler {

    /**
     * Used by restoreMessage. If two sub-assemblers report the same method name, the later one in
     * the constructor array replaces the earlier.
     */
    private final Map<String, SshMsgUserauthRequestSubAssembler> subAssemblersByMethod =
            new LinkedHashMap<String, SshMsgUserauthRequestSubAssembler>();
    /**
     * Used by storeMessage. getMessageClasses also reports these keys, so
     * MessageChannel.setAssembler registers this assembler under every class that a sub-assembler
     * handles.
     */
    private final Map<Class, SshMsgUserauthRequestSubAssembler> subAssemblersByClass =
            new LinkedHashMap<Class, SshMsgUserauthRequestSubAssembler>();

    /**
     * The array is read once here and later changes to it have no effect. An empty array leaves
     * only SshMsgUserauthRequestUnknown handled.
     */
    public SshMsgUserauthRequestAssembler(SshMsgUserauthRequestSubAssembler[] subAssemblers) {
        for (SshMsgUserauthRequestSubAssembler subAssembler : subAssemblers) {
            subAssemblersByMethod.put(subAssembler.getMethod(), subAssembler);
            for (Class messageClass : subAssembler.getMessageClasses()) {
                subAssemblersByClass.put(messageClass, subAssembler);
            }
        }
    }

    public int getMessageType() {
        return 50;
    }

    public Class[] getMessageClasses() {
        // LinkedHashMap keeps registration order, so the classes come out in the order of the
        // constructor array, with SshMsgUserauthRequestUnknown added last.
        List<Class> classes = new ArrayList<Class>(subAssemblersByClass.keySet());
        classes.add(SshMsgUserauthRequestUnknown.class);
        return classes.toArray(new Class[classes.size()]);
    }

    public void storeMessage(SshMsg sshMsg, OutputStream out) throws IOException {
        SshMsgUserauthRequest message = (SshMsgUserauthRequest) sshMsg;
        SshString.writeValue(message.getUsername(), out);
        SshString.writeValue(message.getService(), out);
        SshString.writeValue(message.getMethod(), out);
        // An unknown method has no sub-assembler, so its raw data, read earlier by restoreMessage,
        // is written back as it is to rebuild the same payload.
        if (message instanceof SshMsgUserauthRequestUnknown) {
            out.write(((SshMsgUserauthRequestUnknown) message).getData());
            return;
        }
        // The lookup uses the exact runtime class. A subclass of a registered class finds nothing
        // and causes the IOException below.
        SshMsgUserauthRequestSubAssembler subAssembler = subAssemblersByClass.get(message.getClass());
        if (subAssembler == null) {
            throw new IOException("No assembler for " + message.getClass().getName());
        }
        subAssembler.storeMessage(message, out);
    }

    public SshMsg restoreMessage(ConnectionContext context, InputStream in) throws IOException {
        byte[] username = SshString.readValue(in);
        byte[] service = SshString.readValue(in);
        byte[] method = SshString.readValue(in);
        // The method bytes are decoded as US-ASCII so they can be compared with the strings the
        // sub-assemblers return from getMethod, for example "password".
        SshMsgUserauthRequestSubAssembler subAssembler = subAssemblersByMethod.get(new String(method, "US-ASCII"));
        if (subAssembler == null) {
            // The undecoded method bytes are kept, so storeMessage writes them back unchanged.
            // readAllBytes keeps the rest of the payload as the method data.
            return new SshMsgUserauthRequestUnknown(context, username, service, method, in.readAllBytes());
        }
        // The sub-assembler gets the stream already positioned after the method name and reads
        // only the method-specific fields.
        return subAssembler.restoreMessage(context, username, service, in);
    }
}
