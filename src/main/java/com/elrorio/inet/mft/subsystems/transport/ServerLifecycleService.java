/*
 * Runs a ServerService inside the AbstractService lifecycle for one named service. Starting binds
 * the server to its protocol and then fires a ServiceStartEvent carrying the bound address, and
 * stopping stops the server and fires a ServiceStopEvent. Disposal only disposes the server. The
 * context used for events comes from AbstractService.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.Message;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.ServerProtocol;
import com.elrorio.util.net.ServerService;
import com.elrorio.util.service.AbstractService;

public class ServerLifecycleService extends AbstractService<EventContext> {

    private final String name;
    private final ServerService<Message> server;
    private final ServerProtocol<Message> protocol;

    public ServerLifecycleService(String name, ServerService<Message> server, ServerProtocol<Message> protocol) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(server);
        this.server = server;
        Assert.notNull(protocol);
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        // Concatenates two masked label strings with the server and protocol values, closing with
        // a brace.
        return strings[1] + server + strings[0] + protocol +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        server.start(protocol);
        // Fired after start so getBoundAddress reports the address the server actually bound.
        new ServiceStartEvent(context, name, server.getBoundAddress(), true).fire();
    }

    @Override
    protected void actualStop() {
        server.stop();
        // The address is read after stop, so the event carries whatever the server returns once
        // stopped.
        new ServiceStopEvent(context, name, server.getBoundAddress()).fire();
    }

    @Override
    protected void actualDispose() {
        server.dispose();
    }

    /**
     * Built once at class initialisation; toString uses index 1 before the server and index 0
     * before the protocol.
     */
    private static final String[] strings = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    // Decodes the XOR-masked string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, imax = chars.length; i < imax; ++i) {
            // XORs each char in place with one of five key chars chosen by index mod 5, then
            // interns the result.
            chars[i] ^= i % 5 == 0 ? '$' : i % 5 == 1 ? ')' : i % 5 == 2 ? '^' : i % 5 == 3 ? 'P' : '\003';
        }
        String toString = new String(chars);
        return toString.intern();
    }
}
