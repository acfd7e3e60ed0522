package com.elrorio.inet.vfs;

import com.elrorio.util.net.TransportAddress;

import java.util.Collection;
import java.util.UUID;

/**
 * The state of one session on the virtual file system: the addresses of its connection, the logged in account with
 * its groups and file tree, the security of the connection and the transfer limits and counters.
 * <p>
 * Some protocol handlers set the account and the file tree under one name and others read them under another
 * ({@link #account} and {@link #user}, {@link #fileSystem} and {@link #fileTree}); {@link #activate()},
 * {@link #initialize()} and {@link #refresh()} make both names hold the same values.
 */
public class OperationContext
{
    /** Local address of the connection. */
    public final TransportAddress localAddress;
    /** Remote address of the connection. */
    public final TransportAddress remoteAddress;
    /** Local address of the connection, as the login events name it. */
    public final TransportAddress connectionInfo;
    /** Local address of the connection, as the upload events name it. */
    public final TransportAddress sourceAddress;
    /** Remote address of the connection, as the upload events name it. */
    public final TransportAddress targetAddress;
    /** Identifier of the connection. */
    public final String connectionId;

    /** Identifier of the logged in session. */
    public String sessionId;
    /** Identifier of the logged in session, as the upload events name it. */
    public String fileName;
    /** The logged in account, as the data loss prevention scanner names it. */
    public Account userName;

    /** The logged in account, or <code>null</code> before login. */
    public Account account;
    /** The logged in account, or <code>null</code> before login. */
    public Account user;
    /** Groups of the logged in account. */
    public Collection<Group> groups;
    /** Groups of the logged in account, as the folder searches name them. */
    public Collection<Group> folder;
    /** File tree of the logged in account. */
    public VirtualFileTree fileSystem;
    /** File tree of the logged in account. */
    public VirtualFileTree fileTree;

    /** The connection is secured (TLS or SSH). */
    public boolean secure;
    /** The data connection is secured too. */
    public boolean secureData;
    /** The session serves an ad hoc download. */
    public boolean adHoc;

    /** Maximal count of files to download in the session, or <code>null</code> for no limit. */
    public Integer downloadFileLimit;
    /** Maximal count of files to upload in the session, or <code>null</code> for no limit. */
    public Integer uploadFileLimit;
    /** Maximal size of one download, or <code>null</code> for no limit. */
    public Long downloadByteLimit;
    /** Maximal size of one upload, or <code>null</code> for no limit. */
    public Long uploadByteLimit;

    public int downloadedFiles;
    public int uploadedFiles;
    public long downloadedBytes;
    public long uploadedBytes;

    /** Count of failed authentications in the session. */
    public int failures;

    public OperationContext(TransportAddress localAddress, TransportAddress remoteAddress)
    {
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.connectionInfo = localAddress;
        this.sourceAddress = localAddress;
        this.targetAddress = remoteAddress;
        this.connectionId = UUID.randomUUID().toString();
    }

    /**
     * Starts the logged in session after {@link #account} and {@link #fileSystem} were set.
     */
    public void activate()
    {
        user = account;
        fileTree = fileSystem;
        bindNames();
    }

    /**
     * Starts the session after {@link #user} was set.
     */
    public void initialize()
    {
        account = user;
        fileTree = fileSystem;
        bindNames();
    }

    private void bindNames()
    {
        fileName = sessionId;
        userName = account;
        folder = groups;
    }

    /**
     * Takes over a new {@link #account} and {@link #fileSystem}.
     */
    public void refresh()
    {
        activate();
    }

    /**
     * @return true if the session may download one more file.
     */
    public boolean canDownload()
    {
        return downloadFileLimit == null || downloadedFiles < downloadFileLimit.intValue();
    }

    /**
     * @return true if the session may upload one more file.
     */
    public boolean canUpload()
    {
        return uploadFileLimit == null || uploadedFiles < uploadFileLimit.intValue();
    }

    /**
     * Counts a failed authentication.
     */
    public void registerFailure()
    {
        failures++;
    }

    /**
     * Ends the logged in session: the account, its groups and its file tree are let go.
     */
    public void close()
    {
        account = null;
        user = null;
        groups = null;
        fileSystem = null;
        fileTree = null;
        sessionId = null;
        bindNames();
    }

    /**
     * Same as {@link #close()}.
     */
    public void release()
    {
        close();
    }
}
