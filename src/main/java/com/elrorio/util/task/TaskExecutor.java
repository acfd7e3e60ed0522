package com.elrorio.util.task;

/**
 * Runs tasks on threads of its own.
 */
public interface TaskExecutor {

    void addTask(Task task);

    void start();

    void stop();

    boolean isStarted();
}
