/*
 * Stores web uploads in a fixed folder of one account and empties that folder on purge. Both
 * upload and purge first call openFolder, which looks the account up through the event context on
 * every call, builds that account's file tree and, if configured, creates the folder. upload
 * copies the input stream into the destination file chunk by chunk and reports progress,
 * completion or failure to the listener. It rethrows an UploadException as it is and wraps any
 * other failure in one; purge wraps every failure in a PurgeException.
 */
package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.subsystems.DefaultVirtualFileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * A drop zone: a folder of an account's file tree into which anyone may upload files through the web.
 */
public class AccountDropZone implements DropZone {

    private static final int BUFFER_SIZE = 8192;

    private final EventContext context;
    private final String accountName;
    private final String directory;
    private final boolean createDirectory;
    private final boolean overwrite;
    private final String brandingName;

    /**
     * Context, account name and directory must be non-null; the branding name is stored unchecked
     * and may be null.
     */
    public AccountDropZone(EventContext context, String accountName, String directory, boolean createDirectory, boolean overwrite, String brandingName) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(accountName);
        this.accountName = accountName;
        Assert.notNull(directory);
        this.directory = directory;
        this.createDirectory = createDirectory;
        this.overwrite = overwrite;
        this.brandingName = brandingName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getDirectory() {
        return directory;
    }

    public String getBrandingName() {
        return brandingName;
    }

    public void upload(UploadListener listener, UploadParameters parameters) throws UploadException {
        long total = 0;
        try {
            VirtualFile folder = openFolder();
            // Names are compared exactly and case-sensitively; with overwrite off, an existing
            // name ends the upload before the file is opened or any byte is written.
            if (!overwrite && contains(folder, parameters.destinationFilename)) {
                throw new UploadException(parameters.destinationFilename);
            }
            VirtualFile file = folder.resolve(parameters.destinationFilename);
            InputStream in = parameters.in;
            OutputStream out = file.openOutputStream(0L);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                // The listener gets the running total after every chunk, e.g. 20000 bytes read in
                // full 8192-byte chunks give 8192, 16384 and 20000, and then onCompleted with
                // 20000.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    total += n;
                    listener.onProgress(this, total);
                }
            } finally {
                // The output is closed even when a read or write fails, and onCompleted runs only
                // after that close.
                IOTools.close(out);
            }
            listener.onCompleted(this, total);
        } catch (UploadException e) {
            listener.onError(this, e);
            throw e;
        } catch (Exception e) {
            listener.onError(this, e);
            throw new UploadException(e);
        }
    }

    public void purge() throws PurgeException {
        try {
            VirtualFile folder = openFolder();
            // The first failing child stops the loop, children handled before it stay as they are,
            // and the error surfaces as a PurgeException; this includes the UploadException for a
            // missing account.
            for (FileInfo info : folder.list()) {
                folder.getChild(info.getName()).setSecured(true); // deletes (recursively), as VirtualFile reads it
            }
        } catch (Exception e) {
            throw new PurgeException(e);
        }
    }

    private VirtualFile openFolder() throws Exception {
        // Looked up anew on each call, so an account removed after construction fails here with
        // its name in the exception.
        Account account = context.post(new AccountRequest(accountName)).getAccount();
        if (account == null) {
            throw new UploadException(accountName);
        }
        // Built with no groups, for this account alone.
        VirtualFileTree tree = new DefaultVirtualFileSystemFactory(context).createFileSystem(account, "", Collections.<Group>emptyList(), "");
        if (createDirectory) {
            // Any exception from createDirectory is taken to mean the folder already exists;
            // getFile below is still reached.
            try {
                tree.createDirectory(directory);
            } catch (Exception alreadyThere) {
                // the folder exists already
            }
        }
        return tree.getFile(directory);
    }

    private boolean contains(VirtualFile folder, String name) throws Exception {
        for (FileInfo info : folder.list()) {
            if (info.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
