package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.HandleException;

/**
 * The options of an SSH session kept in its connection context: the identification strings of both sides and the
 * banner the remote side sent before its identification.
 */
public final class SessionOptions {

    private static final String LOCAL_VERSION = SessionOptions.class.getName() + ".localVersion";
    private static final String REMOTE_VERSION = SessionOptions.class.getName() + ".remoteVersion";
    private static final String BANNER = SessionOptions.class.getName() + ".banner";

    public static ProtocolVersion getLocalVersion(ConnectionContext context) throws HandleException {
        return (ProtocolVersion) get(context, LOCAL_VERSION);
    }

    public static void setLocalVersion(ConnectionContext context, ProtocolVersion version) {
        context.setAttribute(LOCAL_VERSION, version);
    }

    /**
     * @throws HandleException if the remote identification has not been received
     */
    public static ProtocolVersion getRemoteVersion(ConnectionContext context) throws HandleException {
        return (ProtocolVersion) get(context, REMOTE_VERSION);
    }

    public static void setRemoteVersion(ConnectionContext context, ProtocolVersion version) {
        context.setAttribute(REMOTE_VERSION, version);
    }

    public static String getBanner(ConnectionContext context) {
        return (String) context.getAttribute(BANNER);
    }

    public static void setBanner(ConnectionContext context, String banner) {
        context.setAttribute(BANNER, banner);
    }

    private static Object get(ConnectionContext context, String key) throws HandleException {
        Object value = context.getAttribute(key);
        if (value == null) {
            throw new HandleException(null);
        }
        return value;
    }

    private SessionOptions() {
    }
}
