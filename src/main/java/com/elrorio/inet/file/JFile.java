/*
 * Abstracts a file whose path, metadata, owner, group and permissions can be read and changed. The
 * file can be created as a directory, renamed, deleted, listed with an optional filter, and opened
 * as a JRandomAccessFile with open flags and an access mask. Every method that touches the file
 * itself may throw IOException; the name and path methods and getParentFile do not.
 */
package com.elrorio.inet.file;

import java.io.IOException;

/**
 * A file of a file system: local, or remote as over SFTP.
 */
public interface JFile {

    String getFilename();

    String getPath();

    JFile getParentFile();

    boolean exists() throws IOException;

    boolean isDirectory() throws IOException;

    long getFilesize() throws IOException;

    long getAccessTime() throws IOException;

    long getModificationTime() throws IOException;

    String getOwner() throws IOException;

    void setOwner(String owner) throws IOException;

    String getGroup() throws IOException;

    void setGroup(String group) throws IOException;

    JFilePermissions getPermissions() throws IOException;

    void setPermissions(JFilePermissions permissions) throws IOException;

    void createNewDirectory() throws IOException;

    void renameTo(JFile target) throws IOException;

    void delete() throws IOException;

    JFile[] listFiles() throws IOException;

    JFile[] listFiles(JFileFilter filter) throws IOException;

    JRandomAccessFile getRandomAccessFile(JFileOpenFlags flags, JAcl.Mask mode) throws IOException;
}
