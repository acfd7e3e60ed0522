package com.elrorio.inet.ssh;

import com.elrorio.util.Assert;

/**
 * The chain of {@link SshTask}s of an {@link Ssh} shell session: a task starts once the one before it completed
 * (and, if it has a start prompt, once the prompt was received).
 */
public class SshScript {

    final Ssh ssh;
    SshTask firstTask;
    private SshTask lastTask;

    public SshScript(Ssh ssh) {
        Assert.notNull(ssh);
        this.ssh = ssh;
    }

    public synchronized SshTask getFirstTask() {
        return firstTask;
    }

    /**
     * Appends a task; a task that can start at once is started.
     */
    public synchronized void addTask(SshTask task) {
        Assert.notNull(task);
        task.setScript(this);
        if (lastTask != null) {
            lastTask.nextTask = task;
            task.previousTask = lastTask;
        } else {
            firstTask = task;
        }
        lastTask = task;
        if (task.previousTask != null && !task.previousTask.isComplete()) {
            return;
        }
        ssh.addSshListener(task);
        if (task.getStartPrompt() == null) {
            task.execute();
        } else {
            task.setStatus(SshTask.ACTIVE);
        }
    }

    /**
     * Drops all tasks.
     */
    public synchronized void clear() {
        for (SshTask task = firstTask; task != null; task = task.nextTask) {
            ssh.removeSshListener(task);
        }
        firstTask = null;
        lastTask = null;
    }

    void fireTaskStart(SshTask task) {
        ssh.debug("Task started: " + task.getName());
    }

    void fireTaskEnd(SshTask task) {
        ssh.debug("Task ended: " + task.getName());
    }

    void fireTaskTimeout(SshTask task) {
        ssh.debug("Task timed out: " + task.getName());
    }

    void fireTaskFailed(SshTask task, Exception e) {
        ssh.debug("Task failed: " + task.getName() + ": " + e);
        task.cancel();
    }
}
