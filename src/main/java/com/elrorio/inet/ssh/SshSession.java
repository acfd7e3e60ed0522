package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.util.SshParameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 *
 * The <code>SshSession</code> class is the standard entry point into
 * Ssh object for use within a standard terminal session style environment.
 * The <code>SshSession</code>
 * class provides methods that are synchronously-driven, i.e. for which the
 * method does not return until the action initiated through the connection is
 * complete.
 * <p>
 *
 * Creating and connecting to an <code>Ssh</code> host using
 * <code>SshSession</code> is typically handled as follows:
 * <p>
 *
 * <pre>
 * // create the connection object.  Note that this constructor uses
 * // the default port
 * <blockquote>
 * SshSession session = new SshSession("10.10.0.1", "username", "password");
 * </blockquote>
 *
 * // connect to the host - takes one minute and then fails
 * <blockquote>
 * session.connect(60000);
 * </blockquote>
 *
 * // send a command and receive the response until the next shell prompt is
 * // encountered - wait no longer than 60 seconds.
 * <blockquote>
 * String response = session.send("dir *.*", 60000);
 * </blockquote>
 * <hr>
 * <p>
 * Note that for this method to complete successfully, the correct shell prompt
 * needs to be set using the <code>setShellPrompt(&#123;String&#125;)</code>
 * method.
 *
 * @see com.elrorio.inet.ssh.Ssh
 */
public class SshSession {

    private String shellPrompt = "";
    private String commandTerminator = "\n";

    private Ssh ssh;
    private SshScript script;

    private SshParameters parameters;

    private boolean shellPromptRegex = false;
    private int pollingInterval = 100;

    private int regexMatchLength = 20;

    private String characterSet = null;

    private boolean interrupted = false;

    private static final String[] strings;
    
    private static final char[][] encodedStrings = {
    	toKeyChars(""),
    	toKeyChars("")
    };
    
    static {
    	strings = new String[encodedStrings.length];
    	for (int i = 0; i < encodedStrings.length; i++) {
    		strings[i] = decodeString(encodedStrings[i]);
    	}
    }

    /**
     *
     * Creates a new <code>SshSession</code> object with the supplied
     * <code>SshParameters</code> object.
     *
     * @param parms as <code>SshParameters</code>
     */
    public SshSession(SshParameters parms)
            throws SshException {
        parameters = new SshParameters(parms);
        ssh = new Ssh(parms);
        script = new SshScript(ssh);
    }

    /**
     *
     * Creates a new <code>SshSession</code> object with the supplied
     * parameters.
     *
     * @param host the <code>String</code> host to be connected to.
     * @param port the port to be connected to.
     * @param user the user to log in as.
     * @param password the user's password.
     */
    public SshSession(String host, int port, String user, String password)
            throws SshException {
        this(new SshParameters(host, port, user, password));
    }

    /**
     *
     * Creates a new <code>SshSession</code> object with the default
     * Ssh port and connection string.
     *
     * @param host the <code>String</code> host to be connected to.
     * @param user the user to log in as.
     * @param password the user's password.
     */
    public SshSession(String host, String user, String password)
            throws SshException {
        this(host, 22, user, password);
    }

    /**
     *
     * Connects to a host with an optional user provided response wait timeout.
     *
     * @param responseTimeout the wait time to be applied to the initial login
     * process, during which the "shell prompt" String is sought.
     */
    public synchronized void connect(int responseTimeout)
            throws SshException {
        int count = SshWriter.count;
        SshTask task = new SshTask(strings[0], shellPrompt, null, shellPrompt);
        task.setTerminator(commandTerminator);
        task.setStartPromptRegex(shellPromptRegex);
        task.setEndPromptRegex(shellPromptRegex);
        task.setRegexMatchLength(regexMatchLength);
        task.setCharacterSet(characterSet);
        if (responseTimeout > 0) {
            task.setStartPromptTimeout(responseTimeout);
            task.setEndPromptTimeout(responseTimeout);
        }
        task.setDebug(ssh.getDebug());
        task.setDebugStream(ssh.getDebugStream());
        script.addTask(task);
        task.setStatus(SshTask.RUNNING);
        if (responseTimeout > 0) {
            ssh.setTimeout(responseTimeout);
        }
        ssh.connect();
        SshTask firstTask = script.firstTask;
        if (firstTask != null) {
            while (firstTask != null && !firstTask.isComplete() && !interrupted) {
                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                    if (count != 0) {
                        break;
                    }
                }
            }
            if (interrupted) {
                if (firstTask != null) {
                    firstTask.cancel();
                }
                interrupted = false;
            }
            if (firstTask != null && firstTask.isTimedOut()) {
                throw new SshTaskTimeoutException(firstTask);
            }
        }
        script.clear();
    }

    /**
     *
     * Gets the internal <code>Ssh</code> object being used.
     *
     * @return the <code>Ssh</code> object being used internally.
     */
    public synchronized Ssh getSsh() {
        return ssh;
    }

    /**
     *
     * Sets the internal <code>Ssh</code> object being used.
     *
     * @param newSsh the <code>Ssh</code> object being used internally.
     */
    public synchronized void setSsh(Ssh newSsh) {
        ssh = newSsh;
    }

    /**
     *
     * Connects to a host with no response wait timeout.
     *
     */
    public synchronized void connect()
            throws SshException {
        connect(-1);
    }

    /**
     *
     * Gets the current echo status of the connection.
     *
     * @return <code>true</code> if echo is on, <code>false</code> if not.
     */
    public synchronized boolean getEcho() {
        return ssh.getEcho();
    }

    /**
     *
     * Sets the current echo status of the connection.
     *
     * @param echo set <code>true</code> for echo, <code>false</code> if not.
     */
    public synchronized void setEcho(boolean echo) {
        ssh.setEcho(echo);
    }

    /**
     *
     * Sends a specified command and waits for the shell prompt.
     *
     * @param command the <code>String</code> command to be sent.
     * @param endPromptTimeout the maximum time to wait for an end prompt value.
     *
     * @return the response as a <code>String</code>.
     */
    public synchronized String send(String command, long endPromptTimeout)
            throws SshException {
        int count = SshWriter.count;
        SshTask task = new SshTask(null, command, shellPrompt);
        task.setTerminator(commandTerminator);
        task.setEndPromptRegex(shellPromptRegex);
        task.setRegexMatchLength(regexMatchLength);
        task.setCharacterSet(characterSet);
        if (endPromptTimeout > 0L) {
            task.setEndPromptTimeout(endPromptTimeout);
        }
        task.setDebug(ssh.getDebug());
        task.setDebugStream(ssh.getDebugStream());
        script.addTask(task);
        while (!task.isComplete() && !interrupted) {
            try {
                Thread.sleep(pollingInterval);
            } catch (InterruptedException e) {
                if (count != 0) {
                    break;
                }
            }
        }
        if (interrupted) {
            task.cancel();
            interrupted = false;
        }
        if (task.isTimedOut()) {
            throw new SshTaskTimeoutException(task);
        }
        String response = task.getResponse();
        script.clear();
        return response;
    }

    /**
     *
     * Sends a specified command and waits for the shell prompt.
     *
     * @param command the <code>String</code> command to be sent.
     *
     * @return the response as a <code>String</code>.
     */
    public synchronized String send(String command)
            throws SshException {
        return send(command, -1L);
    }

    /**
     *
     * Sends a command to the host and waits for a specified end prompt.
     *
     * @param command the <code>String</code> command to be sent.
     * @param endPrompt the <code>String</code> end prompt to wait for.
     *
     * @return the response as a <code>String</code>.
     */
    public synchronized String send(String command, String endPrompt)
            throws SshException {
        return sendWait(command, endPrompt);
    }

    /**
     *
     * Sends a command and does not wait for any response.
     *
     * @param command the <code>String</code> command to send.
     */
    public synchronized void sendNoWait(String command)
            throws IOException {
        OutputStream out = ssh.getOutputStream();
        out.write((command + commandTerminator).getBytes());
        out.flush();
    }

    /**
     *
     * Sends a command and waits for a specified end prompt.
     *
     * @param command the <code>String</code> command to be sent.
     * @param endPrompt the <code>String</code> end prompt to wait for.
     * @param timeout the maximum time to wait for an end prompt value.
     *
     * @return the response as a <code>String</code> value.
     */
    public synchronized String sendWait(String command, String endPrompt, long timeout)
            throws SshException {
        return sendWait(command, endPrompt, false, timeout);
    }

    /**
     *
     * Sends a command and waits for a specified end prompt.
     *
     * @param command the <code>String</code> command to be sent.
     * @param endPrompt the <code>String</code> end prompt to wait for.
     * @param endPromptRegex indicates if the end prompt is a regular expression.
     * @param timeout the maximum time to wait for an end prompt value.
     *
     * @return the response as a <code>String</code> value.
     */
    public synchronized String sendWait(String command, String endPrompt,
            boolean endPromptRegex, long timeout)
            throws SshException {
        int count = SshWriter.count;
        SshTask task = new SshTask(null, command, endPrompt);
        task.setTerminator(commandTerminator);
        task.setEndPromptRegex(endPromptRegex);
        task.setRegexMatchLength(regexMatchLength);
        task.setCharacterSet(characterSet);
        if (timeout > 0L) {
            task.setEndPromptTimeout(timeout);
        }
        script.addTask(task);
        while (!task.isComplete() && !interrupted) {
            try {
                Thread.sleep(pollingInterval);
            } catch (InterruptedException e) {
                if (count != 0) {
                    break;
                }
            }
        }
        if (interrupted) {
            task.cancel();
            interrupted = false;
        }
        if (task.isTimedOut()) {
            throw new SshTaskTimeoutException(task);
        }
        String response = task.getResponse();
        script.clear();
        return response;
    }

    /**
     *
     * Interrupts any SSH request that is in progress.
     */
    public void interrupt() {
        interrupted = true;
        debug(strings[1]);
    }

    /**
     *
     * Sends a command and waits for a specified end prompt.
     *
     * @param command the command <code>String</code> to be sent.
     * @param endPrompt the <code>String</code> end prompt to wait for.
     *
     * @return the response as a String.
     */
    public synchronized String sendWait(String command, String endPrompt)
            throws SshException {
        return sendWait(command, endPrompt, false, -1L);
    }

    /**
     *
     * Sends a command and waits for a specified end prompt.
     *
     * @param command the <code>String</code> command to be sent.
     * @param endPrompt the <code>String</code> end prompt to wait for.
     * @param endPromptRegex indicates if the end prompt is a regular expression.
     *
     * @return the response as a String.
     */
    public synchronized String sendWait(String command, String endPrompt,
            boolean endPromptRegex)
            throws SshException {
        return sendWait(command, endPrompt, endPromptRegex, -1L);
    }

    /**
     *
     * Sends a command without the command terminator attached
     *
     * @param command the <code>String</code> command to be sent.
     */
    public synchronized void sendRaw(String command)
            throws IOException {
        OutputStream out = ssh.getOutputStream();
        out.write(command.getBytes());
        out.flush();
    }

    /**
     *
     * Disconnects from the currently connected host (if any)
     *
     */
    public synchronized void disconnect() {
        ssh.disconnect();
    }

    /**
     *
     * Returns the current connection's shell prompt String.
     *
     * @return the connections current shell prompt as a String.
     */
    public synchronized String getShellPrompt() {
        return shellPrompt;
    }

    /**
     *
     * Sets the current connection's shell prompt <code>String</code>.
     *
     * @param shellPrompt the new shell <code>String</code> being set.
     */
    public synchronized void setShellPrompt(String shellPrompt) {
        setShellPrompt(shellPrompt, false);
    }

    /**
     *
     * Sets the current connection's shell prompt <code>String</code>.
     *
     * @param shellPrompt the new shell <code>String</code> being set.
     * @param isPromptRegex indicates if the shell prompt will be treated as regex.
     */
    public synchronized void setShellPrompt(String shellPrompt, boolean isPromptRegex) {
        this.shellPrompt = shellPrompt;
        this.shellPromptRegex = isPromptRegex;
    }

    /**
     *
     * Returns <code>true</code> if debugging information is being output,
     * <code>false</code> if not.
     *
     * @return <code>true</code> if debugging is
     * activated, <code>false</code> if not.
     */
    public synchronized boolean getDebug() {
        return ssh.getDebug();
    }

    /**
     *
     * Sets whether debugging information is to be output
     *
     * @param debug <code>true</code> if debugging is to be activated, 
     * <code>false</code> if not.
     */
    public synchronized void setDebug(boolean debug) {
        ssh.setDebug(debug);
    }

    /**
     *
     * Sets the stream to which debugging information is sent.
     *
     * @param out the <code>PrintStream</code> that debug information is sent to.
     */
    public synchronized void setDebugStream(PrintStream out) {
        ssh.setDebugStream(out);
    }

    /**
     *
     * Returns the stream to which debugging information is sent.
     *
     * @return the <code>PrintStream</code> that debug information is sent to.
     */
    public synchronized PrintStream getDebugStream() {
        return ssh.getDebugStream();
    }

    /**
     *
     * Returns the expected line terminator for Ssh commands.  This value
     * defaults to "\n", or newline.
     *
     * @return the current line terminator <code>String</code> being used.
     */
    public synchronized String getCommandTerminator() {
        return commandTerminator;
    }

    /**
     *
     * Sets the expected line terminator for Ssh commands.
     * @param terminator the command line terminator <code>String</code>
     */
    public synchronized void setCommandTerminator(String terminator) {
        commandTerminator = terminator;
    }

    /**
     *
     * Sends the supplied message to the currently set debugging stream.
     * @param msg the <code>String</code> debug message to be sent.
     */
    public synchronized void debug(String msg) {
        ssh.debug(msg);
    }

    /**
     *
     * Sleeps for the "# of milliseconds" specified.
     *
     */
    public synchronized void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    /**
     *
     * This method is used to start listening to Ssh events.
     *
     */
    public void addSshListener(SshListener sl) {
        synchronized (ssh) {
            ssh.addSshListener(sl);
        }
    }

    /**
     *
     * This method is used to stop listening to Ssh events.
     *
     */
    public void removeSshListener(SshListener sl) {
        synchronized (ssh) {
            ssh.removeSshListener(sl);
        }
    }

    /**
     *
     * This method sets the polling interval during which the session is
     * waiting for commands to finish execution.
     *
     * @param newInterval the polling interval in milliseconds
     */
    public synchronized void setPollingInterval(int newInterval) {
        pollingInterval = newInterval;
    }

    /**
     *
     * This method gets the polling interval during which the session is
     * waiting for commands to finish execution.
     *
     * @return the polling interval in milliseconds
     */
    public synchronized int getPollingInterval() {
        return pollingInterval;
    }

    /**
     *
     * Sets the maximum size of regex-Matched strings.
     *
     * @param newLength the new max length of string buffers
     *                           when matched with regex.
     */
    public synchronized void setRegexMatchLength(int newLength) {
        regexMatchLength = newLength;
    }

    /**
     *
     * Gets the length of regex-matched strings.
     *
     * @return the max length of string buffers when matched with regex.
     */
    public synchronized int getRegexMatchLength() {
        return regexMatchLength;
    }

    /**
     *
     * This allows the user to set the character set used to encode sent commands.
     * Using <code>null</code> causes the system default to be used.
     *
     * @param cSet the character set.
     */
    public synchronized void setCharacterSet(String cSet) {
        characterSet = cSet;
    }
    
    public synchronized String getCharacterSet() {
        return characterSet;
    }
    
    private static char[] toKeyChars(final String realChars) {
        final char[] moreRealChars = realChars.toCharArray();
        if (moreRealChars.length < 2) {
        	moreRealChars[0] ^= 0x35;
        }
        return moreRealChars;
    }
    
    private static String decodeString(final char[] symbol) {
        final int keyLength = 5;
        final char[] keyChars = new char[keyLength];
        keyChars[0] = 0x72;
        keyChars[1] = 0x5f;
        keyChars[2] = 0x2f;
        keyChars[3] = 0x05;
        keyChars[4] = 0x35;
        
        final int length = symbol.length;
        for (int i = 0; i < length; i++) {
            final char keyChar = keyChars[i % keyLength];
            symbol[i] = (char)(symbol[i] ^ keyChar);
        }
        return new String(symbol).intern();
    }
}
