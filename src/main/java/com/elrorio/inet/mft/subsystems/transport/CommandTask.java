package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;

/**
 * Runs one SCP transfer of an exec channel in the background, then reports the exit status and closes the channel.
 */
class CommandTask implements Runnable {

    private final ScpCommandExecutor owner;
    private final ScpTransfer operation;
    private final Channel channel;

    CommandTask(ScpCommandExecutor owner, ScpTransfer operation, Channel channel) {
        Assert.notNull(owner);
        this.owner = owner;
        Assert.notNull(operation);
        this.operation = operation;
        Assert.notNull(channel);
        this.channel = channel;
    }

    public void run() {
        int status = 0;
        try {
            operation.perform();
        } catch (Throwable e) {
            owner.logWarning(e);
            status = 1;
        } finally {
            channel.sendExitStatus(status);
            channel.close();
        }
    }
}
