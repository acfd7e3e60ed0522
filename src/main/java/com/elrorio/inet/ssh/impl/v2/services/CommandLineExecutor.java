package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;

/**
 * Runs the command line of an "exec" channel request over the channel.
 */
public interface CommandLineExecutor {

    void execute(String command, ConnectionContext context, Channel channel) throws ExecutionException;

    class ExecutionException extends Exception {

        public ExecutionException(String message) {
            super(message);
        }

        public ExecutionException(Throwable cause) {
            super(cause);
        }
    }
}
