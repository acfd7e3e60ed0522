package com.elrorio;

import java.util.EventObject;

/**
 * A synchronizing transfer started: the source and the target path.
 */
public class StartEvent extends EventObject {

    private final String target;

    public StartEvent(String source, String target) {
        super(source);
        this.target = target;
    }

    public String getSourcePath() {
        return (String) getSource();
    }

    public String getTargetPath() {
        return target;
    }
}
