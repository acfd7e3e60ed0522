/*
 * Wraps an asynchronous message connection and adds per-session management state. Every connection
 * operation delegates to the wrapped base. The wrapper adds the authenticated administrator and a
 * last-statistics timestamp. A caller records the login with setAuthenticated and then calls
 * assertAuthenticated before privileged work; until then the administrator stays null.
 * Message.accept receives this wrapper, so handlers see both the connection and its session state.
 */
package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.TransportAddress;

import java.util.Iterator;

public class ManagementConnection implements AsyncMessageConnection<Message> {

    private final AsyncMessageConnection<Message> base;
    /**
     * Null means not yet authenticated, so getAdministrator returns null before setAuthenticated
     * has been called.
     */
    private Administrator administrator;
    /**
     * Starts at zero and is only stored and returned here; callers set it through
     * setLastStatisticsDate.
     */
    private long lastStatisticsDate;

    public ManagementConnection(AsyncMessageConnection<Message> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public long getCreationTime() {
        return base.getCreationTime();
    }

    public TransportAddress getLocalAddress() {
        return base.getLocalAddress();
    }

    public TransportAddress getRemoteAddress() {
        return base.getRemoteAddress();
    }

    public <T> T getAttribute(Object key) {
        return base.getAttribute(key);
    }

    public void setAttribute(Object key, Object value) {
        base.setAttribute(key, value);
    }

    public <T> T removeAttribute(Object key) {
        return base.removeAttribute(key);
    }

    public Iterator getAttributesIterator() {
        return base.getAttributesIterator();
    }

    public boolean isClosed() {
        return base.isClosed();
    }

    public void close() {
        base.close();
    }

    public void start(Listener<Message> listener) throws ConnectionException {
        base.start(listener);
    }

    public void stop() {
        base.stop();
    }

    public void write(Message message) throws ConnectionException {
        base.write(message);
    }

    /**
     * Attributes set through the wrapper are stored on this base, so both views see the same
     * attributes.
     */
    public AsyncMessageConnection<Message> getBase() {
        return base;
    }

    /**
     * Rejects null, so this method cannot clear authentication; a later call replaces the stored
     * administrator.
     */
    public void setAuthenticated(Administrator administrator) {
        Assert.notNull(administrator);
        this.administrator = administrator;
    }

    /**
     * Throws the checked NotAuthenticatedException exactly when no administrator has been
     * recorded.
     */
    public void assertAuthenticated() throws NotAuthenticatedException {
        if (administrator == null) {
            throw new NotAuthenticatedException();
        }
    }

    public Administrator getAdministrator() {
        return administrator;
    }

    public long getLastStatisticsDate() {
        return lastStatisticsDate;
    }

    public void setLastStatisticsDate(long lastStatisticsDate) {
        this.lastStatisticsDate = lastStatisticsDate;
    }

    public static class NotAuthenticatedException extends Exception {

    }
}
