/*
 * Opens session channels on a connection. Each channel is numbered through a GetChannelIdRequest
 * and kept in a per-connection map in a context attribute, so later channel requests find it by
 * local number through GetChannelRequest. A subsystem request starts the subsystem bound under
 * that name on a thread of its own; an exec request goes to the CommandLineExecutor; shell and
 * unrecognised requests are refused. Subsystems and the executor are shared by every connection
 * this service binds to, and a change affects only requests handled after it.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionSession;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.ssh.impl.v2.common.AbstractService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestExec;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestShell;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.inet.ssh.impl.v2.services.channels.IncomingWindow;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves the "session" channels of an SSH connection (RFC 4254, section 6): opens them, runs a subsystem (such as
 * "sftp") over a channel as a session of its own, and hands "exec" command lines to the command line executor.
 * Shells and other requests are refused.
 */
public class SessionChannelService extends AbstractService implements Bindable, SshMsgChannelOpenSession.Handler,
        GetChannelRequest.Handler, SshMsgChannelRequestSubsystem.Handler, SshMsgChannelRequestExec.Handler,
        SshMsgChannelRequestShell.Handler, SshMsgChannelRequestUnknown.Handler {

    /** The largest packet this side accepts on a channel. */
    public static final long INCOMING_PACKET_SIZE = 32768;

    /**
     * Context attribute holding the map from local channel number to Channel for one connection;
     * getChannels creates it on first use.
     */
    private static final String CHANNELS_KEY = SessionChannelService.class.getName() + ".channels";

    /**
     * Subsystems can be bound or unbound while connections look them up by name; binding a name
     * again replaces the earlier subsystem.
     */
    private final Map<String, Bindable> subsystems = new ConcurrentHashMap<String, Bindable>();
    private final Logger logger = Logger.getLogger(SessionChannelService.class.getName());
    /**
     * Volatile so handler threads see a newly set executor; while it is null every exec request is
     * refused.
     */
    private volatile CommandLineExecutor commandLineExecutor;

    public void bindSubsystem(String name, Bindable subsystem) {
        Assert.notNull(name);
        Assert.notNull(subsystem);
        subsystems.put(name, subsystem);
    }

    public void unbindSubsystem(String name) {
        subsystems.remove(name);
    }

    public void setCommandLineExecutor(CommandLineExecutor commandLineExecutor) {
        this.commandLineExecutor = commandLineExecutor;
    }

    public boolean bind(ConnectionContext context) {
        context.bind(SshMsgChannelOpenSession.class, this);
        context.bind(GetChannelRequest.class, this);
        context.bind(SshMsgChannelRequestSubsystem.class, this);
        context.bind(SshMsgChannelRequestExec.class, this);
        context.bind(SshMsgChannelRequestShell.class, this);
        context.bind(SshMsgChannelRequestUnknown.class, this);
        return true;
    }

    public void handle(SshMsgChannelOpenSession open) {
        ConnectionContext context = open.getNetContext();
        // The number comes from the GetChannelIdRequest handler, which ConnectionService provides.
        long localNo = new GetChannelIdRequest(context).fire().getId();
        // This side's window and packet limits are fixed; the peer's are taken from its open
        // message.
        Channel channel = new Channel(context, localNo, open.getSenderChannel(), IncomingWindow.MAX_WINDOW_SIZE,
                open.getInitialWindowSize(), INCOMING_PACKET_SIZE, open.getMaxPacketSize(), false);
        // Stored before the confirmation is sent, so a request the peer sends right after the
        // confirmation can already be matched to the channel.
        getChannels(context).put(Long.valueOf(localNo), channel);
        // The confirmation offers the same window and packet size that the Channel was given, with
        // no type-specific data.
        new SshMsgChannelOpenConfirmation(context, open.getSenderChannel(), localNo, IncomingWindow.MAX_WINDOW_SIZE,
                INCOMING_PACKET_SIZE, new byte[0]).send();
        open.setHandled();
    }

    public void handle(GetChannelRequest request) {
        Channel channel = getChannels(request.getNetContext()).get(Long.valueOf(request.getId()));
        // A closed or unknown channel is left off the request.
        if (channel != null && !channel.isClosed()) {
            request.setChannel(channel);
        }
    }

    public void handle(SshMsgChannelRequestSubsystem request) {
        ConnectionContext context = request.getNetContext();
        Channel channel = findChannel(context, request.getRecipientChannel());
        // For an unknown channel nothing is sent and the request is left unhandled.
        if (channel == null) {
            return;
        }
        Bindable subsystem = subsystems.get(request.getSubsystemString());
        if (subsystem == null) {
            reply(request, channel, false);
        } else {
            // The success reply is sent before the subsystem thread is started.
            reply(request, channel, true);
            startSubsystem(context, channel, subsystem, request.getSubsystemString());
        }
        request.setHandled();
    }

    public void handle(SshMsgChannelRequestExec request) {
        ConnectionContext context = request.getNetContext();
        Channel channel = findChannel(context, request.getRecipientChannel());
        if (channel == null) {
            return;
        }
        // Read once into a local, so a concurrent setCommandLineExecutor cannot change the
        // executor between the null check and the call.
        CommandLineExecutor executor = commandLineExecutor;
        if (executor == null) {
            reply(request, channel, false);
        } else {
            try {
                // execute runs on the handler's thread, and the success reply is sent only after
                // it returns.
                executor.execute(request.commandLine, context, channel);
                reply(request, channel, true);
            } catch (CommandLineExecutor.ExecutionException e) {
                logFailure(request.commandLine, e);
                // On failure the peer gets the failure reply, then exit status 1, then the close,
                // in that order.
                reply(request, channel, false);
                channel.sendExitStatus(1);
                channel.close();
            }
        }
        request.setHandled();
    }

    public void handle(SshMsgChannelRequestShell request) {
        refuse(request);
    }

    public void handle(SshMsgChannelRequestUnknown request) {
        refuse(request);
    }

    /**
     * Shell and unknown requests both end here: a failure reply if one was asked for, then the
     * request is marked handled.
     */
    private void refuse(SshMsgChannelRequest request) {
        Channel channel = findChannel(request.getNetContext(), request.getRecipientChannel());
        if (channel == null) {
            return;
        }
        reply(request, channel, false);
        request.setHandled();
    }

    /**
     * Runs the subsystem over the channel as a session of its own, on a thread of its own; the channel closes when
     * the session ends.
     */
    protected void startSubsystem(ConnectionContext context, final Channel channel, Bindable subsystem, String name) {
        // A subsystem that is itself an EventContext becomes the parent of the new session;
        // otherwise the connection context is the parent.
        EventContext parent = subsystem instanceof EventContext ? (EventContext) subsystem : context;
        final ConnectionSession session = new ConnectionSession(parent, channel);
        // The subsystem session takes the connection's operation context.
        OperationContextRegistry.OPERATION_CONTEXT.set(session, OperationContextRegistry.OPERATION_CONTEXT.get(context));
        // Bound before the thread starts, so the session has its handlers in place when run
        // begins.
        subsystem.bind(session);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    session.run();
                } finally {
                    // The channel closes however run ends, including by an exception.
                    channel.close();
                }
            }
        }, "SSH subsystem " + name + " " + channel.getRemoteAddress() + ":" + channel.getRemotePort());
        // A daemon thread, so a running subsystem does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private Channel findChannel(ConnectionContext context, long localNo) {
        try {
            // A HandleException from fire becomes null, which every caller treats as "no such
            // channel".
            return new GetChannelRequest(context, localNo).fire().getChannel();
        } catch (HandleException e) {
            return null;
        }
    }

    private void reply(SshMsgChannelRequest request, Channel channel, boolean success) {
        // When the peer wanted no reply, nothing is sent, whether the request succeeded or not.
        if (!request.isWantReply()) {
            return;
        }
        ConnectionContext context = request.getNetContext();
        if (success) {
            // Replies are addressed to the peer's number for the channel, not the local one.
            new SshMsgChannelSuccess(context, channel.getRemoteNo()).send();
        } else {
            new SshMsgChannelFailure(context, channel.getRemoteNo()).send();
        }
    }

    private Map<Long, Channel> getChannels(ConnectionContext context) {
        // The lock keeps two threads from each creating a map, where one would overwrite the
        // other; the synchronized map guards the later reads and writes made without this lock.
        synchronized (context) {
            Map<Long, Channel> channels = (Map<Long, Channel>) context.getAttribute(CHANNELS_KEY);
            if (channels == null) {
                channels = Collections.synchronizedMap(new HashMap<Long, Channel>());
                context.setAttribute(CHANNELS_KEY, channels);
            }
            return channels;
        }
    }

    private void logFailure(String commandLine, Throwable e) {
        // The failure and its exception are logged only when FINE is enabled.
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "Command line failed: " + commandLine, e);
        }
    }
}
