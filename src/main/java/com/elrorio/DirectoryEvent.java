package com.elrorio;

import java.util.EventObject;

/**
 * A synchronizing transfer removed a file or directory that the source no longer has.
 */
public class DirectoryEvent extends EventObject {

    public DirectoryEvent(String path) {
        super(path);
    }

    public String getPath() {
        return (String) getSource();
    }
}
