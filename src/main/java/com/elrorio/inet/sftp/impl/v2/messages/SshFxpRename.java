/*
 * Holds a RENAME request's id and its old and new paths as raw bytes. It decodes the paths as
 * UTF-8 text on each call, and hands itself to a Handler when accepted.
 */
package com.elrorio.inet.sftp.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * SSH_FXP_RENAME (SFTP version 2 and later): renames the file or directory at the old path to the new path.
 */
public class SshFxpRename
extends SshFxp {

    private static final String ENCODING = "UTF-8";

    private final byte[] oldpath;
    private final byte[] newpath;

    /**
     * Assert.notNull rejects a null path. The arrays are stored as given, not copied.
     */
    public SshFxpRename(ConnectionContext context, long id, byte[] oldpath, byte[] newpath) {
        super(context, id);
        Assert.notNull(oldpath);
        this.oldpath = oldpath;
        Assert.notNull(newpath);
        this.newpath = newpath;
    }

    public SshFxpRename(ConnectionContext context, String oldpath, String newpath) {
        // Encodes both paths as UTF-8 and takes the id that getId gives for the context.
        this(context, getId(context), StringTools.encode(oldpath, ENCODING), StringTools.encode(newpath, ENCODING));
    }

    /**
     * Returns the stored array itself, so any change made to it changes the message.
     */
    public byte[] getOldpath() {
        return oldpath;
    }

    public String getOldpathString() {
        return StringTools.decode(oldpath, ENCODING);
    }

    public byte[] getNewpath() {
        return newpath;
    }

    public String getNewpathString() {
        return StringTools.decode(newpath, ENCODING);
    }

    public String getName() {
        return "SSH_FXP_RENAME";
    }

    public String getParametersString() {
        return "id=" + id + ", oldpath=" + getOldpathString() + ", newpath=" + getNewpathString();
    }

    /**
     * A handler that does not implement Handler fails this cast with a ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(SshFxpRename message);
    }
}
