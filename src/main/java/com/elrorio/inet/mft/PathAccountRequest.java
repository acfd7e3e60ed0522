/*
 * Carries a path, an account and a folder to a PathRequestHandler and brings back a list of names.
 * All three inputs must be non-null and are fixed at construction. setNames stores the handler's
 * result, which stays null until then. onNotHandled throws RequestNotHandledException. Unlike its
 * neighbours it defines no toString.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class PathAccountRequest implements Request<PathRequestHandler> {

    private final String path;
    private final Account account;
    private final VirtualFile folder;
    /**
     * setNames rejects null, so once set this field stays non-null.
     */
    private List<String> names;

    public PathAccountRequest(String path, Account account, VirtualFile folder) {
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(folder);
        this.folder = folder;
    }

    public boolean accept(PathRequestHandler h, EventContext c) throws RequestException {
        h.handle(this, c);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getPath() {
        return path;
    }

    public Account getAccount() {
        return account;
    }

    public VirtualFile getFolder() {
        return folder;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        Assert.notNull(names);
        this.names = names;
    }

}
