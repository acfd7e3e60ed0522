/*
 * Keeps per-connection transport values as attributes of the given ConnectionContext, so each
 * connection holds its own. The version getters only pass through to SessionOptions. The KEXINIT
 * payloads and the session identifier are stored under keys that begin with this class's name,
 * which keeps them apart from attributes other classes keep in the same context. A getter gives a
 * stored value only after the matching setter has run for that context. The arrays are stored and
 * handed back as given, with no copy made here.
 */
package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.SessionOptions;

/**
 * The values of an SSH (version 2) transport that other services of the session need: the identification strings,
 * the payloads of both SSH_MSG_KEXINIT messages and the session identifier.
 */
public final class TransportOptions {

    private static final String LOCAL_KEXINIT = TransportOptions.class.getName() + ".localKexinit";
    private static final String REMOTE_KEXINIT = TransportOptions.class.getName() + ".remoteKexinit";
    private static final String SESSION_ID = TransportOptions.class.getName() + ".sessionId";

    public static ProtocolVersion getLocalVersion(ConnectionContext context) {
        return SessionOptions.getLocalVersion(context);
    }

    public static ProtocolVersion getRemoteVersion(ConnectionContext context) {
        return SessionOptions.getRemoteVersion(context);
    }

    public static byte[] getLocalKexinitMessage(ConnectionContext context) {
        return (byte[]) context.getAttribute(LOCAL_KEXINIT);
    }

    public static void setLocalKexinitMessage(ConnectionContext context, byte[] payload) {
        context.setAttribute(LOCAL_KEXINIT, payload);
    }

    public static byte[] getRemoteKexinitMessage(ConnectionContext context) {
        return (byte[]) context.getAttribute(REMOTE_KEXINIT);
    }

    public static void setRemoteKexinitMessage(ConnectionContext context, byte[] payload) {
        context.setAttribute(REMOTE_KEXINIT, payload);
    }

    public static byte[] getSessionId(ConnectionContext context) {
        return (byte[]) context.getAttribute(SESSION_ID);
    }

    public static void setSessionId(ConnectionContext context, byte[] sessionId) {
        context.setAttribute(SESSION_ID, sessionId);
    }

    private TransportOptions() {
    }
}
