package com.elrorio.inet.mft.subsystems;

/**
 * A file seen by a directory monitor: its path, size and modification time.
 */
public class RegisteredDescriptor {

    private final String name;
    private final long length;
    private final long lastModified;

    public RegisteredDescriptor(String name, long length, long lastModified) {
        this.name = name;
        this.length = length;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public long getLength() {
        return length;
    }

    public long getLastModified() {
        return lastModified;
    }
}
