/*
 * Opens an SSH connection and a session channel with a pseudo-terminal and a shell, then passes
 * the shell's output to listeners on a daemon thread that connect starts. Input to the shell goes
 * through getOutputStream. connect sets client and session, and disconnect clears them together,
 * both under the object's monitor. The listener list is copy-on-write, so listeners can change
 * while the reader thread walks it. Timeout and character set are read when connecting; echo is
 * read for every chunk of output.
 */
package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.SessionClient;
import com.elrorio.inet.ssh.connection.channels.TerminalWindow;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An interactive shell on an SSH server: a session channel with a terminal and a shell; what the shell writes is
 * handed to the {@link SshListener}s, what is written to {@link #getOutputStream()} goes to the shell.
 */
public class Ssh {

    /**
     * These are the initial window and the maximum packet size for the session channel, in bytes:
     * 131072 and 32768.
     */
    private static final int WINDOW_SIZE = 128 * 1024;
    private static final int MAX_PACKET_SIZE = 32 * 1024;
    private static final String TERMINAL_TYPE = "vt100";
    private static final int TERMINAL_COLUMNS = 80;
    private static final int TERMINAL_ROWS = 24;
    private static final byte[] TERMINAL_MODES = {0};

    private final SshParameters parameters;
    private final SshConfiguration configuration = new SshConfiguration();
    /**
     * Copy-on-write, so the reader thread can iterate without locking while other threads add or
     * remove listeners.
     */
    private final List<SshListener> listeners = new CopyOnWriteArrayList<SshListener>();
    private ConnectionClient client;
    private SessionClient session;
    private boolean echo;
    private boolean debug;
    private PrintStream debugStream = System.out;
    /**
     * The default of -1 means no timeout is passed on; connect applies only values above 0.
     */
    private int timeout = -1;
    private String characterSet;

    public Ssh(SshParameters parameters) {
        Assert.notNull(parameters);
        this.parameters = new SshParameters(parameters);
        // Host keys are checked by the verifier taken from the caller's parameters.
        configuration.getTransportConfiguration().setHostKeyVerifier(parameters.getHostKeyVerifier());
    }

    /**
     * Connects, opens the shell and starts handing its output to the listeners.
     */
    public synchronized void connect() throws SshException {
        // A second connect without a disconnect in between fails here.
        Assert.isValidState(client == null, "Already connected");
        try {
            ConnectionParameters connectionParameters = parameters.getConnectionParameters();
            if (timeout > 0) {
                connectionParameters.setConnectionTimeout(timeout);
            }
            client = configuration.createConnectionClient(connectionParameters, parameters.getUser());
            session = client.openSession(WINDOW_SIZE, MAX_PACKET_SIZE);
            session.requestPty(TERMINAL_TYPE, new TerminalWindow(TERMINAL_COLUMNS, TERMINAL_ROWS), TERMINAL_MODES);
            session.startShell();
        } catch (Exception e) {
            // Any failure, checked or unchecked, closes what was opened and resets client and
            // session to null, so connect can be retried.
            disconnect();
            throw new SshException("Connection to " + parameters + " failed: " + e.getMessage(), e);
        }
        // The thread keeps this stream itself, so a later disconnect that clears session does not
        // take it away.
        final InputStream in = session.getInputStream();
        Thread reader = new Thread(new Runnable() {
            public void run() {
                readOutput(in);
            }
        }, "SSH shell " + parameters);
        // Daemon, so an open shell does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    private void readOutput(InputStream in) {
        try {
            // Without a character set, the platform default is used. The set value is read once,
            // when reading starts.
            Reader reader = characterSet != null ? new InputStreamReader(in, characterSet) : new InputStreamReader(in);
            char[] buffer = new char[4096];
            int count;
            // read returns -1 at the end of the stream, which ends the loop. A chunk may break
            // anywhere, so listeners can receive partial lines.
            while ((count = reader.read(buffer)) >= 0) {
                String text = new String(buffer, 0, count);
                if (echo) {
                    debugStream.print(text);
                }
                // One event is created per chunk and shared by all listeners.
                SshDataReceivedEvent event = new SshDataReceivedEvent(this, text);
                for (SshListener listener : listeners) {
                    listener.dataReceived(event);
                }
            }
        } catch (IOException e) {
            // An I/O error ends the thread quietly and is noted only when debug is on.
            debug("Shell output ended: " + e.getMessage());
        }
    }

    public synchronized boolean isConnected() {
        // After disconnect, client is null. A client that closed on its own also counts as not
        // connected.
        return client != null && !client.isClosed();
    }

    public synchronized OutputStream getOutputStream() {
        Assert.isValidState(session != null, "Not connected");
        return session.getOutputStream();
    }

    public synchronized void disconnect() {
        if (client != null) {
            // The fields are cleared after close, so isConnected and getOutputStream report the
            // disconnected state.
            client.close();
            client = null;
            session = null;
        }
    }

    public void addSshListener(SshListener listener) {
        Assert.notNull(listener);
        listeners.add(listener);
    }

    public void removeSshListener(SshListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean getEcho() {
        return echo;
    }

    /**
     * @param echo whether the shell's output is printed to the debug stream too
     */
    public synchronized void setEcho(boolean echo) {
        this.echo = echo;
    }

    /**
     * @param timeout connection timeout in milliseconds
     */
    public synchronized void setTimeout(int timeout) {
        // Only a value above 0 takes effect, and only at the next connect.
        this.timeout = timeout;
    }

    public synchronized boolean getDebug() {
        return debug;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized PrintStream getDebugStream() {
        return debugStream;
    }

    public synchronized void setDebugStream(PrintStream debugStream) {
        Assert.notNull(debugStream);
        this.debugStream = debugStream;
    }

    /**
     * Applies only to a reader thread started by a later connect.
     */
    public synchronized void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public synchronized void debug(String message) {
        if (debug) {
            debugStream.println(message);
        }
    }
}
