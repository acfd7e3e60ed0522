/*
 * Base for transport events that concern one virtual file. It adds the session id, the acting
 * account, the file and an outcome flag to the addresses held by the transport base. The account
 * getters return an empty string when no account was given, so handlers need no null checks. The
 * path getters all start from the file: getCurrentDir adds a separator to the parent path, while
 * getLocalDir and isLocal both come from getLocalPath, which is non-empty only for StateFile
 * instances.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.StateFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public abstract class AbstractFileSystemEvent extends AbstractTransportEvent {

    protected final String sessionid;
    protected final Account account;
    protected final VirtualFile file;
    protected final boolean success;
    
    /**
     * Public mutable static flag; nothing in this class reads or writes it.
     */
    public static boolean enabled;

    protected AbstractFileSystemEvent(EventContext context, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
        super(context, localAddress, remoteAddress);
        this.sessionid = sessionid;
        this.account = account;
        this.file = file;
        this.success = success;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    public String getName() {
        // Unlike the account getters, this calls the file directly, so a null file makes it throw
        // NullPointerException.
        return file.getName();
    }

    public String getCurrentDir() {
        return parent(file);
    }

    public String getLocalPath() {
        return localPathOf(file);
    }

    public String getLocalDir() {
        // Splits the path only when isLocal holds, and returns the parent as java.io.File reports
        // it, with no trailing separator, unlike getCurrentDir.
        return isLocal() ? new File(getLocalPath()).getParent() : "";
    }
    
    public boolean isLocal() {
        // Calls localPathOf again on every call; any path with at least one character counts as
        // local.
        return getLocalPath().length() > 0;
    }

    public boolean isSuccess() {
        return success;
    }
    
    public VirtualFile getFile() {
        return file;
    }

    public Account getAccount() {
        return account;
    }

    protected String parent(VirtualFile file) {
        // If parentPath gives "/home/in", the result is "/home/in" followed by the separator
        // string, so callers always get a directory form that ends in the separator.
        return PathUtils.parentPath(file.getPath()) + PathUtils.separatorString();
    }

    // Only files backed by local storage have a local path; others yield an empty string
    protected String localPathOf(VirtualFile file) {
        // Backslashes become forward slashes, so "C:\x\y" is returned as "C:/x/y" before
        // getLocalDir hands it to java.io.File.
        return file instanceof StateFile ? ((StateFile) file).localPath().replace('\\', '/') : "";
    }
}
