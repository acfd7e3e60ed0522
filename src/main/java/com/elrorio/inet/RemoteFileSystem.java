package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Defines an interface for accessing files over a remote protocol.
 *
 */
public interface RemoteFileSystem {

    /**
     * Connects to the file system.
     *
     * @throws IOException if an I/O error occurred while connecting to the remote
     * file system
     */
    void connect() throws IOException;

    /**
     * Disconnects from the file system.
     */
    void disconnect();

    /**
     * Tests whether an active connection to the remote file system is available.
     *
     * @return <code>true</code> if a connection is available, <code>false</code>
     * otherwise
     */
    boolean isConnected();

    /**
     * Obtains information about the specified file/directory.
     *
     * @param entryName - the file/directory
     * @return a {@link FileEntry file entry} object representing the file/directory
     * @throws IOException if an I/O error occurred while querying the specified
     * file/directory
     */
    FileEntry getFileInfo(String entryName) throws IOException;

    /**
     * Reads the contents of the specified file.
     *
     * @param fileName - the file
     * @return the contents of the file as a byte array
     * @throws IOException if an I/O error occurred while reading the specified
     * file
     */
    byte[] readFile(String fileName) throws IOException;

    /**
     * Modifies the date/timestamp of the specified file.
     *
     * @param fileName - the file
     * @param time - the new date/timestamp
     * @throws IOException if an I/O error occurred while applying the new
     * timestamp to the file
     */
    void setLastModified(String fileName, long time) throws IOException;

    /**
     * Deletes the specified file.
     *
     * @param fileName - the file
     * @throws IOException if an I/O error occurred while deleting the file
     */
    void deleteFile(String fileName) throws IOException;

    /**
     * Modifies the read-only flag of the specified file.
     *
     * @param fileName - the file
     * @param readOnly - <code>true</code> if the file should be read-only, or
     * <code>false</code> otherwise
     * @throws IOException if an I/O error occurred while setting the file attribute
     */
    void setReadOnly(String fileName, boolean readOnly) throws IOException;

    /**
     * Renames a file.
     *
     * @param oldName - the pathname of the target file
     * @param newName - the new pathname of the file
     * @throws IOException if an I/O error occurred while renaming the file
     */
    void renameFile(String oldName, String newName) throws IOException;

    /**
     * Returns the list of files in the specified location.
     *
     * @param dirName - the directory
     * @return a list of {@link FileEntry file entries} in the location
     * @throws IOException if an I/O error occurred while listing the files in
     * the location
     */
    List<FileEntry> listFiles(String dirName) throws IOException;

    /**
     * Creates the specified file.
     *
     * @param dirName - the directory containing the file
     * @param fileName - the target filename
     * @return the path of the created file
     * @throws IOException if an I/O error occurred while creating the file
     */
    String createFile(String dirName, String fileName) throws IOException;

    /**
     * Downloads data from the remote file system to the specified stream.
     *
     * @param source - the remote file
     * @param offset - the offset
     * @param localFile - the stream receiving the data
     * @param resume - <code>true</code> if the download operation should resume from
     * where it left off last time, or <code>false</code> otherwise
     * @param target - the listener that receives notifications of the operation progress
     * @throws IOException if an I/O error occurred while downloading data
     */
    void downloadFile(String source, long offset, OutputStream localFile, boolean resume, TransferListener target) throws IOException;

    /**
     * Uploads data from the specified stream to the remote file system.
     *
     * @param localFile - the stream supplying the data
     * @param target - the remote file
     * @param offset - the offset
     * @param resume - <code>true</code> if the upload operation should resume from
     * where it left off last time, or <code>false</code> otherwise
     * @param listener - the listener that receives notifications of the operation progress
     * @throws IOException if an I/O error occurred while uploading data
     */
    void uploadFile(InputStream localFile, String target, long offset, boolean resume, TransferListener listener) throws IOException;

    /**
     * Closes the file system.
     */
    void close();
    
    public InputStream openInput(String fileName, long offset, boolean compressed) throws IOException;
	
	public OutputStream openOutput(String fileName, long offset, boolean compressed) throws IOException;
}
