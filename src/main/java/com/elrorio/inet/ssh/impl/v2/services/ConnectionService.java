/*
 * Binds the connection-protocol message assemblers and this class's handlers to each
 * ConnectionContext, then binds each channel service added through bindService to that same
 * context. It hands out channel numbers per connection from a counter kept in a context attribute.
 * Global requests and channel open requests that arrive as unknown types are answered with a
 * failure. A service added after bind has run for a context is not bound to that context.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelCloseAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelDataAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelEofAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelExtendedDataAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelFailureAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelOpenAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelOpenConfirmationAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelOpenFailureAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubsystemAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelSuccessAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelWindowAdjustAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgGlobalRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgRequestFailureAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgRequestSuccessAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestExec;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestShell;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgRequestFailure;
import com.elrorio.util.Assert;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "ssh-connection" service (RFC 4254): started when a user has authenticated, it registers the connection
 * protocol messages with the session, numbers the channels the session opens, refuses global requests and channel
 * types that no channel service takes, and binds the channel services to the session.
 */
public class ConnectionService extends AbstractService implements Bindable, GetChannelIdRequest.Handler,
        SshMsgGlobalRequestUnknown.Handler, SshMsgChannelOpenUnknown.Handler {

    /** Channels are numbered from this value on. */
    public static final long FIRST_CHANNEL_ID = 0;

    /**
     * The channel request assembler gets its own sub-assemblers, so the exec, shell, exit-status
     * and subsystem request types each have a codec of their own.
     */
    protected static final SshMsgAssembler[] ASSEMBLERS = {
            new SshMsgGlobalRequestAssembler(),
            new SshMsgRequestSuccessAssembler(),
            new SshMsgRequestFailureAssembler(),
            new SshMsgChannelOpenAssembler(),
            new SshMsgChannelOpenConfirmationAssembler(),
            new SshMsgChannelOpenFailureAssembler(),
            new SshMsgChannelWindowAdjustAssembler(),
            new SshMsgChannelDataAssembler(),
            new SshMsgChannelExtendedDataAssembler(),
            new SshMsgChannelEofAssembler(),
            new SshMsgChannelCloseAssembler(),
            new SshMsgChannelRequestAssembler(new SshMsgChannelRequestSubAssembler[] {
                    new SshMsgChannelRequestExec.Codec(),
                    new SshMsgChannelRequestShell.Codec(),
                    new SshMsgChannelRequestExitStatus.Codec(),
                    new SshMsgChannelRequestSubsystemAssembler()
            }),
            new SshMsgChannelSuccessAssembler(),
            new SshMsgChannelFailureAssembler()
    };

    /**
     * Context attribute holding the next free channel number as a Long; the first handle call
     * finds no value stored under it.
     */
    private static final String NEXT_CHANNEL_ID_KEY = ConnectionService.class.getName() + ".nextChannelId";

    /**
     * Copy-on-write, so bind can loop over the services while another thread adds or removes one;
     * each loop sees the list as it was when the loop began.
     */
    private final List<Bindable> services = new CopyOnWriteArrayList<Bindable>();

    public void bindService(Bindable service) {
        Assert.notNull(service);
        services.add(service);
    }

    public void unbindService(Bindable service) {
        services.remove(service);
    }

    public boolean bind(ConnectionContext context) {
        bindMessageAssemblers(context, ASSEMBLERS);
        context.bind(GetChannelIdRequest.class, this);
        context.bind(SshMsgGlobalRequestUnknown.class, this);
        context.bind(SshMsgChannelOpenUnknown.class, this);
        for (Bindable service : services) {
            service.bind(context);
        }
        return true;
    }

    public void handle(GetChannelIdRequest request) {
        ConnectionContext context = request.getNetContext();
        // Locking on the context makes the read and the increment one step, so two channels opened
        // at once never get the same number.
        synchronized (context) {
            Long next = (Long) context.getAttribute(NEXT_CHANNEL_ID_KEY);
            // Example: the first request finds no value, takes 0 and stores 1; the next takes 1
            // and stores 2. The counter only grows, so a closed channel's number is not handed out
            // again.
            long id = next != null ? next.longValue() : FIRST_CHANNEL_ID;
            context.setAttribute(NEXT_CHANNEL_ID_KEY, Long.valueOf(id + 1));
            request.setId(id);
        }
    }

    public void handle(SshMsgGlobalRequestUnknown request) {
        // A failure is sent only when the peer asked for a reply, but the request is marked
        // handled in both cases.
        if (request.isWantReply()) {
            new SshMsgRequestFailure(request.getNetContext()).send();
        }
        request.setHandled();
    }

    public void handle(SshMsgChannelOpenUnknown open) {
        // No local channel exists for this open, so the failure is addressed to the peer's sender
        // channel number, with the type name in the description.
        new SshMsgChannelOpenFailure(open.getNetContext(), open.getSenderChannel(),
                SshMsgChannelOpenFailure.UNKNOWN_CHANNEL_TYPE, "Unknown channel type " + open.getTypeString(), "")
                .send();
        open.setHandled();
    }
}
