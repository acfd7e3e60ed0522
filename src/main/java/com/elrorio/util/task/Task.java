package com.elrorio.util.task;

/**
 * Unit of work that a {@link TaskExecutor} runs.
 */
public interface Task extends Runnable {
}
