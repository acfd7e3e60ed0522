package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.ContextEventHandler;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.TaskEventHandler;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Hands the commands that a session of a transport service receives and the replies that it sends on to the
 * service's domain, as {@link CommandReceivedEvent} and {@link ReplySentEvent} (the audit log and the triggers
 * listen to those): binds itself to each new session for {@link PayloadEvent} and {@link ConnectionEvent}.
 */
public class EventContextBridge implements TaskEventHandler, ContextEventHandler, ConnectionEventHandler {

    private final EventContext domain;

    public EventContextBridge(EventContext domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(HandlerEvent event) {
        ConnectionContext session = event.getSession();
        session.bind(PayloadEvent.class, this);
        session.bind(ConnectionEvent.class, this);
    }

    public void onPayload(PayloadEvent event) {
        OperationContext operationContext = operationContext(event.getSession());
        ProtocolMessage command = event.getPayload();
        if (operationContext != null && command != null) {
            new CommandReceivedEvent(domain, operationContext.localAddress, operationContext.remoteAddress,
                    operationContext.sessionId, operationContext.account, command.getName(),
                    command.getParametersString()).fire();
        }
    }

    public void onConnectionEvent(ConnectionEvent event) {
        OperationContext operationContext = operationContext(event.getSession());
        ProtocolMessage reply = event.getTarget();
        if (operationContext != null && reply != null) {
            new ReplySentEvent(domain, operationContext.localAddress, operationContext.remoteAddress,
                    operationContext.sessionId, operationContext.account, reply.getName(),
                    reply.getParametersString()).fire();
        }
    }

    private static OperationContext operationContext(ConnectionContext session) {
        return (OperationContext) OperationContextRegistry.OPERATION_CONTEXT.get(session);
    }
}
