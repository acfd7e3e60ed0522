package com.elrorio;

import java.util.EventObject;

/**
 * A synchronizing transfer completed: the source and the target path and the time it took.
 */
public class ElapsedTimeEvent extends EventObject {

    private final String target;
    private final long elapsedTime;

    public ElapsedTimeEvent(String source, String target, long elapsedTime) {
        super(source);
        this.target = target;
        this.elapsedTime = elapsedTime;
    }

    public String getSourcePath() {
        return (String) getSource();
    }

    public String getTargetPath() {
        return target;
    }

    /**
     * @return milliseconds
     */
    public long getElapsedTime() {
        return elapsedTime;
    }
}
