/*
 * Declares the file operations a server offers to sessions on the virtual file system. Each call,
 * except opening a connection, takes the OperationContext of the calling session as its first
 * argument. The abstract methods do the work. The default methods are other names for them: all
 * but one forward their arguments unchanged to one abstract method, and createFile by name calls
 * two. Most of these aliases exist in pairs or triples; for example, completeUpload,
 * completeTransfer and onUploadCompleted all end in recordUploadQuiet. An implementation only has
 * to provide the abstract methods, and every alias follows whatever they do.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The file operations a server offers its sessions on the virtual file system. Every operation runs on behalf of the
 * session described by an {@link OperationContext}.
 * The protocol handlers name some operations in their own words; those forms lead to the operations below.
 */
public interface ServerContext
{
    /**
     * Makes the context that the session passes to every later call; createContext and
     * createOperationContext forward here unchanged.
     */
    OperationContext openConnection(TransportAddress localAddress, TransportAddress remoteAddress) throws BaseVfsException;

    /**
     * Lookup by VFS path; resolve, the two-argument resolveFile, locate and lookupFile all end
     * here.
     */
    VirtualFile getFile(OperationContext operationContext, String path) throws BaseVfsException;

    /**
     * Lookup of one named entry below parentPath; the three-argument resolveFile and the by-name
     * createFile both use it.
     */
    VirtualFile getChildFile(OperationContext operationContext, String parentPath, String name) throws BaseVfsException;

    /**
     * The by-path download form. The VirtualFile overload of the same name is a default that goes
     * to openDownload instead; startPos is where reading begins.
     */
    InputStream openInputStream(OperationContext operationContext, String path, long startPos) throws BaseVfsException;

    /**
     * Target of openInputStream, openStream and openDownloadStream when they are given a
     * VirtualFile.
     */
    InputStream openDownload(OperationContext operationContext, VirtualFile virtualFile, long startPos) throws BaseVfsException;

    /**
     * The by-path upload form; the VirtualFile overload of the same name is a default that goes to
     * openUpload.
     */
    OutputStream openOutputStream(OperationContext operationContext, String path, long startPos) throws BaseVfsException;

    /**
     * Target of openOutputStream and openUploadStream when they are given a VirtualFile.
     */
    OutputStream openUpload(OperationContext operationContext, VirtualFile virtualFile, long startPos) throws BaseVfsException;

    /**
     * Declares VfsException, so reportProgress, which forwards here, declares only that as well.
     */
    void checkDownloadQuota(OperationContext operationContext, long length) throws VfsException;

    /**
     * Reached by both updateProgress and onBytesUploaded, so those two names give the same check.
     */
    void checkUploadQuota(OperationContext operationContext, long length) throws VfsException;

    void recordDownload(OperationContext operationContext, VirtualFile virtualFile, long length);

    void reportDownloadFailure(OperationContext operationContext, VirtualFile virtualFile, long length);

    /**
     * Target of completeUpload, completeTransfer and onUploadCompleted; none of these aliases
     * passes a parameters map.
     */
    void recordUploadQuiet(OperationContext operationContext, VirtualFile virtualFile, long length);

    /**
     * No alias forwards here, so a caller that needs to pass parameters must call this method
     * directly.
     */
    void recordUpload(OperationContext operationContext, VirtualFile virtualFile, long length, Map<String, Object> parameters);

    /**
     * Target of abortUpload, abortTransfer and onUploadFailed.
     */
    void reportUploadFailureQuiet(OperationContext operationContext, VirtualFile virtualFile, long length);

    /**
     * Like recordUpload, it is reached only by direct calls, since no alias supplies a parameters
     * map.
     */
    void reportUploadFailure(OperationContext operationContext, VirtualFile virtualFile, long length, Map<String, Object> parameters);

    /**
     * Takes an already resolved file; the by-name default resolves the file through getChildFile
     * first.
     */
    void createFile(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException;

    void touchFile(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException;

    /**
     * Only the two-argument call reaches this; the three-argument deleteFile default goes to
     * setWritable instead.
     */
    void deleteFile(OperationContext operationContext, String path) throws BaseVfsException;

    byte[] readBytes(OperationContext operationContext, String path) throws BaseVfsException;

    void createDirectory(OperationContext operationContext, String path) throws BaseVfsException;

    /**
     * The two-argument default passes false as recursive.
     */
    void removeDirectory(OperationContext operationContext, String path, boolean recursive) throws BaseVfsException;

    Collection<FileInfo> listFiles(OperationContext operationContext, String path) throws BaseVfsException;

    Collection<FileInfo> listDirectory(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException;

    Collection<FileInfo> listEntries(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException;

    Collection<FileInfo> statEntry(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException;

    void renameFile(OperationContext operationContext, String src, String dest) throws BaseVfsException;

    /**
     * The three-argument deleteFile forwards here, passing its recursive argument as this flag.
     */
    void setWritable(OperationContext operationContext, String path, boolean secured) throws BaseVfsException;

    void setModifiedTime(OperationContext operationContext, VirtualFile virtualFile, long modTime) throws BaseVfsException;

    void setModifiedTimeByPath(OperationContext operationContext, String path, long modTime) throws BaseVfsException;

    void changeDirectory(OperationContext operationContext, String path) throws BaseVfsException;

    void applyRules(OperationContext operationContext, String path, Set<String> ruleNames) throws BaseVfsException;

    // The same operations as the protocol handlers call them.

    default OperationContext createContext(TransportAddress localAddress, TransportAddress remoteAddress) throws BaseVfsException
    {
        return openConnection(localAddress, remoteAddress);
    }

    default OperationContext createOperationContext(TransportAddress localAddress, TransportAddress remoteAddress) throws BaseVfsException
    {
        return openConnection(localAddress, remoteAddress);
    }

    /**
     * The by-file and by-path overloads are chosen by argument type, so this default and the one
     * below each reach an abstract method instead of calling each other.
     */
    default Collection<FileInfo> listFiles(OperationContext operationContext, VirtualFile directory) throws BaseVfsException
    {
        return listDirectory(operationContext, directory);
    }

    /**
     * Ends in the abstract by-path listFiles.
     */
    default Collection<FileInfo> listDirectory(OperationContext operationContext, String path) throws BaseVfsException
    {
        return listFiles(operationContext, path);
    }

    default VirtualFile resolve(OperationContext operationContext, String path) throws BaseVfsException
    {
        return getFile(operationContext, path);
    }

    default VirtualFile resolveFile(OperationContext operationContext, String path) throws BaseVfsException
    {
        return getFile(operationContext, path);
    }

    default VirtualFile resolveFile(OperationContext operationContext, String parentPath, String name) throws BaseVfsException
    {
        return getChildFile(operationContext, parentPath, name);
    }

    default VirtualFile locate(OperationContext operationContext, String path) throws BaseVfsException
    {
        return getFile(operationContext, path);
    }

    default VirtualFile lookupFile(OperationContext operationContext, String path) throws BaseVfsException
    {
        return getFile(operationContext, path);
    }

    default byte[] readFile(OperationContext operationContext, String path) throws BaseVfsException
    {
        return readBytes(operationContext, path);
    }

    default VirtualFile createFile(OperationContext operationContext, String parentPath, String name) throws BaseVfsException
    {
        // The child is resolved before anything is created, so if the lookup throws, createFile is
        // never called.
        VirtualFile file = getChildFile(operationContext, parentPath, name);
        // Works on the same VirtualFile that is returned, so the caller gets the entry that was
        // just created.
        createFile(operationContext, file);
        return file;
    }

    default void makeDirectory(OperationContext operationContext, String path) throws BaseVfsException
    {
        createDirectory(operationContext, path);
    }

    default void removeDirectory(OperationContext operationContext, String path) throws BaseVfsException
    {
        // Passes recursive as false.
        removeDirectory(operationContext, path, false);
    }

    default void deleteFile(OperationContext operationContext, String path, boolean recursive) throws BaseVfsException
    {
        // Forwards path and recursive to setWritable, not to the two-argument deleteFile.
        setWritable(operationContext, path, recursive);
    }

    default void rename(OperationContext operationContext, String src, String dest) throws BaseVfsException
    {
        renameFile(operationContext, src, dest);
    }

    default void move(OperationContext operationContext, String src, String dest) throws BaseVfsException
    {
        renameFile(operationContext, src, dest);
    }

    default Collection<FileInfo> getInfo(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException
    {
        return statEntry(operationContext, virtualFile);
    }

    default InputStream openInputStream(OperationContext operationContext, VirtualFile virtualFile, long startPos) throws BaseVfsException
    {
        return openDownload(operationContext, virtualFile, startPos);
    }

    default InputStream openStream(OperationContext operationContext, VirtualFile virtualFile, long startPos) throws BaseVfsException
    {
        return openDownload(operationContext, virtualFile, startPos);
    }

    default InputStream openDownloadStream(OperationContext operationContext, VirtualFile virtualFile, long startPos) throws BaseVfsException
    {
        return openDownload(operationContext, virtualFile, startPos);
    }

    default OutputStream openOutputStream(OperationContext operationContext, VirtualFile virtualFile, long startPos) throws BaseVfsException
    {
        return openUpload(operationContext, virtualFile, startPos);
    }

    default OutputStream openUploadStream(OperationContext operationContext, VirtualFile virtualFile, long startPos) throws BaseVfsException
    {
        return openUpload(operationContext, virtualFile, startPos);
    }

    /**
     * Same effect as onBytesUploaded: both check the upload quota.
     */
    default void updateProgress(OperationContext operationContext, long length) throws VfsException
    {
        checkUploadQuota(operationContext, length);
    }

    /**
     * The only alias that reaches the download quota check.
     */
    default void reportProgress(OperationContext operationContext, long length) throws VfsException
    {
        checkDownloadQuota(operationContext, length);
    }

    default void onBytesUploaded(OperationContext operationContext, long length) throws VfsException
    {
        checkUploadQuota(operationContext, length);
    }

    default void completeDownload(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        // completeDownload, recordSuccess and fileDownloaded are interchangeable names that all
        // record a download.
        recordDownload(operationContext, virtualFile, length);
    }

    default void recordSuccess(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        recordDownload(operationContext, virtualFile, length);
    }

    default void fileDownloaded(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        recordDownload(operationContext, virtualFile, length);
    }

    default void abortDownload(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        // abortDownload and recordFailure share this target.
        reportDownloadFailure(operationContext, virtualFile, length);
    }

    default void recordFailure(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        reportDownloadFailure(operationContext, virtualFile, length);
    }

    default void completeUpload(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        recordUploadQuiet(operationContext, virtualFile, length);
    }

    default void completeTransfer(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        recordUploadQuiet(operationContext, virtualFile, length);
    }

    default void onUploadCompleted(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        recordUploadQuiet(operationContext, virtualFile, length);
    }

    default void abortUpload(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        reportUploadFailureQuiet(operationContext, virtualFile, length);
    }

    default void abortTransfer(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        reportUploadFailureQuiet(operationContext, virtualFile, length);
    }

    default void onUploadFailed(OperationContext operationContext, VirtualFile virtualFile, long length)
    {
        reportUploadFailureQuiet(operationContext, virtualFile, length);
    }
}
