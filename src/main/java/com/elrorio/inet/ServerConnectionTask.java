/*
 * Turns each connection accepted through the Connector given to the superclass into a
 * ConnectionSession bound to the service's event context, and queues a task on the executor that
 * runs that session. The context and the executor are shared by every session of this task and
 * must be non-null. The service name is only kept for getServiceName. Cancelling a session task
 * also disconnects its session.
 */
package com.elrorio.inet;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.AbstractTask;
import com.elrorio.util.task.TaskExecutor;

/**
 * Accepts the connections of a server port and runs a session for each on the executor; the handlers bound
 * in the service's event context serve the sessions.
 */
public class ServerConnectionTask extends ConnectionTask {

    private final String serviceName;
    private final EventContext context;
    private final TaskExecutor executor;

    public ServerConnectionTask(Connector connector, String serviceName, EventContext context, TaskExecutor executor) {
        super(connector);
        this.serviceName = serviceName;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(executor);
        this.executor = executor;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    protected void onConnection(Connection connection) {
        // Each connection gets a new session and a new task; this class keeps no reference to
        // either once they are queued.
        executor.addTask(new SessionTask(new ConnectionSession(context, connection)));
    }

    private static class SessionTask extends AbstractTask {
        private final ConnectionSession session;

        SessionTask(ConnectionSession session) {
            this.session = session;
        }

        @Override
        public void cancel() {
            super.cancel();
            // The task is marked cancelled first, then the session is disconnected, so cancelling
            // also ends the session's connection.
            session.disconnect();
        }

        @Override
        protected void execute() throws Exception {
            session.run();
        }
    }
}
