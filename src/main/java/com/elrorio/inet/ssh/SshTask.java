package com.elrorio.inet.ssh;

import com.elrorio.util.event.AbstractEvent;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.regex.Pattern;

/**
 *
 * This class is used for advanced SSH actions.
 *
 * @see com.elrorio.inet.ssh.SshScript
 * 
 */
public class SshTask extends SshAdapter implements Serializable {

    // VARIABLES
    public final static int PENDING = 0;
    public final static int ACTIVE = 1;
    public final static int RUNNING = 2;
    public final static int COMPLETE = 3;
    private SshScript script = null;
    SshTask nextTask = null;
    SshTask previousTask = null;
    private String startPrompt;
    private String command;
    private String endPrompt;
    private StringBuffer startBuffer = new StringBuffer();
    private StringBuffer responseBuffer = new StringBuffer();
    private String response = null;
    private int status = PENDING;
    private String name;
    private String terminator = "\n";
    private long endPromptTimeout = 120000L;
    private long startPromptTimeout = 120000L;
    private boolean startPromptRegex = false;
    private boolean endPromptRegex = false;
    private Pattern startPromptPattern = null;
    private Pattern endPromptPattern = null;
    private boolean timedOut = false;
    private boolean debug = false;
    private PrintStream debugStream = System.out;
    private int regexMatchLength = 20;
    
    private String characterSet = null;
    
    private SshTaskMonitor monitor;
    private static final String[] strings;
    
    private static final char[][] encodedStrings = {
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
    	toKeyChars(""),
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
     * Creates an <code>SshTask</code> object with a name
     *
     * @param taskName the name of the task.
     * @param startPrompt the <code>String</code> start prompt to
     *        expect for command execution.
     * @param command the un-terminated command to send.
     * @param endPrompt the end prompt to match to for completion.
     */
    public SshTask(String taskName, String startPrompt, String command,
            String endPrompt) {
        this(startPrompt, command, endPrompt);
        this.name = taskName;
    }

    /**
     *
     * Creates an <code>SshTask</code> object.
     *
     * @param startPrompt the <code>String</code> start prompt to
     *        expect for command execution.
     * @param command the un-terminated command to send.
     * @param endPrompt the end prompt to match to for completion.
     */
    public SshTask(String startPrompt, String command, String endPrompt) {
        int count = SshWriter.count;
        if (endPrompt == null) {
            throw new IllegalArgumentException(strings[6]);
        }
        this.startPrompt = startPrompt;
        this.command = command;
        this.endPrompt = endPrompt;
        if (AbstractEvent.flag != 0) {
            count++;
            SshWriter.count = count;
        }
    }

    public SshTask getNextTask() {
        return nextTask;
    }

    public SshTask getPreviousTask() {
        return previousTask;
    }

    protected void setScript(SshScript newScript) {
        script = newScript;
    }

    public SshScript getScript() {
        return script;
    }

    private void debugLog(String msg) {
        if (debug) {
            debugStream.println(msg);
        }
    }

    public void setDebug(boolean newDebug) {
        debug = newDebug;
    }

    public void setDebugStream(PrintStream out) {
        debugStream = out;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public boolean getDebug() {
        return debug;
    }

    @Override
    public void dataReceived(SshDataReceivedEvent e) {
        int count = SshWriter.count;
        synchronized (this) {
            done: {
                if (isActive() && startPrompt != null) {
                    startBuffer.append(e.getData());
                    if (startPromptRegex) {
                        if (!startPromptPattern.matcher(tail(startBuffer,
                                regexMatchLength)).find()) {
                            break done;
                        }
                        debugLog(strings[13]
                                + startPrompt + strings[8] + getName()
                                + ""
                                + strings[15]
                                + startBuffer.toString() + ""
                                );
                        if (previousTask != null) {
                            if (!previousTask.isComplete()) {
                                break done;
                            }
                            execute();
                            clearBuffer(startBuffer);
                            if (count == 0) {
                                break done;
                            }
                        }
                        execute();
                        clearBuffer(startBuffer);
                        if (count == 0) {
                            break done;
                        }
                    }
                    if (!tail(startBuffer, startPrompt.length()).endsWith(startPrompt)) {
                        break done;
                    }
                    debugLog(strings[14]
                            + startPrompt + strings[8] + getName()
                            + ""
                            + strings[15]
                            + startBuffer.toString() + ""
                            );
                    if (previousTask != null) {
                        if (!previousTask.isComplete()) {
                            break done;
                        }
                        execute();
                        clearBuffer(startBuffer);
                        if (count == 0) {
                            break done;
                        }
                    }
                    execute();
                    clearBuffer(startBuffer);
                    if (count == 0) {
                        break done;
                    }
                }
                if (isRunning()) {
                    responseBuffer.append(e.getData());
                    if (endPromptRegex) {
                        if (!endPromptPattern.matcher(tail(responseBuffer,
                                regexMatchLength)).find()) {
                            break done;
                        }
                        debugLog(strings[12] + endPrompt + strings[8]
                                + getName() + "" + strings[15] 
                                + responseBuffer.toString() + "");
                        setStatus(COMPLETE);
                        script.ssh.removeSshListener(this);
                        response = responseBuffer.toString();
                        clearBuffer(responseBuffer);
                        if (count == 0) {
                            break done;
                        }
                    }
                    if (tail(responseBuffer, endPrompt.length()).endsWith(endPrompt)) {
                        debugLog(strings[11] + endPrompt + strings[8]
                                + getName() + "" + strings[15] 
                                + responseBuffer.toString() + "");
                        setStatus(COMPLETE);
                        script.ssh.removeSshListener(this);
                        response = responseBuffer.toString();
                        clearBuffer(responseBuffer);
                    }
                }
            }
        }
    }

    private String tail(StringBuffer buff, int len) {
        int length = buff.length();
        if (len > length) {
            return buff.toString();
        }
        return buff.substring(length - len);
    }

    private void clearBuffer(StringBuffer buffer) {
        buffer.setLength(0);
    }

    protected void execute() {
        int count = SshWriter.count;
        debugLog(strings[7] + command + strings[8] + getName() + "");
        synchronized (this) {
            if (nextTask != null) {
                nextTask.setStatus(ACTIVE);
                script.ssh.addSshListener(nextTask);
            }
            if (command != null) {
                setStatus(RUNNING);
                OutputStream out = script.ssh.getOutputStream();
                try {
                    written: {
                        if (characterSet == null) {
                            out.write((command + terminator).getBytes());
                            if (count == 0) {
                                break written;
                            }
                        }
                        out.write((command + terminator).getBytes(characterSet));
                    }
                    out.flush();
                } catch (Exception e) {
                    script.fireTaskFailed(this, e);
                }
                if (count != 0) {
                    setStatus(COMPLETE);
                }
            } else {
                setStatus(COMPLETE);
            }
        }
    }

    public void cancel() {
        debugLog(strings[9] + getCommand() + strings[10]);
        setStatus(COMPLETE);
        if (nextTask != null) {
            nextTask.cancel();
        }
        if (monitor != null) {
            monitor.interrupt();
        }
    }

    public String getCommand() {
        return command;
    }

    public String getStartPrompt() {
        return startPrompt;
    }

    public String getEndPrompt() {
        return endPrompt;
    }

    public int getStatus() {
        return status;
    }

    public String getResponse() {
        debugLog(strings[20] + getName() + "");
        synchronized (this) {
            if (response != null) {
                return response;
            }
            return responseBuffer.toString();
        }
    }

    protected void setStatus(int newStatus) {
        status = newStatus;
        debugLog(strings[18] + getName() + "" + strings[19] 
            + getCommand() + strings[17] + getStatusString(newStatus)
            + "");
        if (newStatus == RUNNING) {
            monitor = new SshTaskMonitor(this);
            monitor.start();
            script.fireTaskStart(this);
        } else {
            if (newStatus == COMPLETE) 
                script.fireTaskEnd(this);
        }
    }

    public String getStatusString(int status) {
        int count = SshWriter.count;
        String statusString = strings[4];
            switch (status) {
            case PENDING:
                statusString = strings[1];
                if (count == 0) break;
            case ACTIVE:
                statusString = strings[2];
                if (count == 0) break;
            case RUNNING:
                statusString = strings[0];
                if (count == 0) break;
            case COMPLETE:
                statusString = strings[3];
                break;
            }
        return statusString;
    }

    public boolean isPending() {
        return status == PENDING;
    }

    public boolean isActive() {
        return status == ACTIVE;
    }

    public boolean isRunning() {
        return status == RUNNING;
    }

    public boolean isComplete() {
        return status == COMPLETE;
    }

    public String getName() {
        if (name == null) {
            return strings[4];
        }
        return name;
    }

    /**
     *
     * Gets the current special terminator <code>String</code>, if any
     * @return the current terminator <code>String</code>.
     */
    public String getTerminator() {
        return terminator;
    }

    /**
     *
     * Sets the current special terminator <code>String</code>, if any
     *
     */
    public void setTerminator(String m) {
        terminator = m;
    }

    /**
     *
     * Gets the timeout to use of end prompt or one value for both
     * end and start prompt
     * @return the timeout in milliseconds
     */
    public long getEndPromptTimeout() {
        return endPromptTimeout;
    }

    /**
     *
     * Gets the timeout to use of start prompt
     * @return the timeout in milliseconds
     */
    public long getStartPromptTimeout() {
        return startPromptTimeout;
    }

    /**
     *
     * Sets the timeout to use of end prompt or one value for both
     * end and start prompt
     * @param millis the timeout in milliseconds
     */
    public void setEndPromptTimeout(long millis) {
        endPromptTimeout = millis;
    }

    /**
     *
     * Sets the timeout to use of start prompt
     * @param millis the timeout in milliseconds
     */
    public void setStartPromptTimeout(long millis) {
        startPromptTimeout = millis;
    }

    /**
     *
     * Indicates whether or not the end prompt is regular expression
     * @return true if end prompt is regular expression
     */
    public boolean isEndPromptRegex() {
        return endPromptRegex;
    }

    /**
     *
     * Indicates whether or not the start prompt is regular expression
     * @return true if start prompt is regular expression
     */
    public boolean isStartPromptRegex() {
        return startPromptRegex;
    }

    /**
     *
     * Indicates whether or not the end prompt is regular expression
     * @param isRegex whether or not the prompt is regular expression.
     */
    public void setEndPromptRegex(boolean isRegex) throws SshException {
        if (isRegex) {
            try {
                endPromptPattern = Pattern.compile(endPrompt);
            } catch (Exception e) {
                throw new SshException(strings[5]
                        + e.getMessage());
            }
        } else {
            endPromptPattern = null;
        }
        endPromptRegex = isRegex;
    }

    /**
     *
     * Indicates whether or not the start prompt is regular expression
     * @param isRegex whether or not the prompt is regular expression.
     */
    public void setStartPromptRegex(boolean isRegex) throws SshException {
        if (isRegex) {
            try {
                startPromptPattern = Pattern.compile(startPrompt);
            } catch (Exception e) {
                throw new SshException(strings[16]
                        + e.getMessage());
            }
        } else {
            startPromptPattern = null;
        }
        startPromptRegex = isRegex;
    }

    /**
     *
     * Sets the maximum size of regex-Matched strings.
     *
     * @param newLength the new max length of string buffers
     *                           when matched with regex.
     */
    public void setRegexMatchLength(int newLength) {
        regexMatchLength = newLength;
    }

    /**
     *
     * Gets the length of regex-matched strings.
     *
     * @return the max length of string buffers when matched with regex.
     */
    public int getRegexMatchLength() {
        return regexMatchLength;
    }

    /**
     *
     * Indicates whether or not this code timed out
     * @return true if this code timed out
     */
    public boolean isTimedOut() {
        return timedOut;
    }

    /**
     *
     * This allows the user to set the character set used to encode the sent command.
     * Using <code>null</code> causes the system default to be used.
     *
     * @param cSet the character set.
     */
    public void setCharacterSet(String cSet) {
        characterSet = cSet;
    }
    
    public String getCharacterSet() {
        return characterSet;
    }
    
    private static char[] toKeyChars(final String realChars) {
        final char[] moreRealChars = realChars.toCharArray();
        if (moreRealChars.length < 2) {
        	moreRealChars[0] ^= 0x17;
        }
        return moreRealChars;
    }
    
    private static String decodeString(final char[] symbol) {
        final int keyLength = 5;
        final char[] keyChars = new char[keyLength];
        keyChars[0] = 0x52;
        keyChars[1] = 0x27;
        keyChars[2] = 0x57;
        keyChars[3] = 0x1f;
        keyChars[4] = 0x17;
        
        final int length = symbol.length;
        for (int i = 0; i < length; i++) {
            final char keyChar = keyChars[i % keyLength];
            symbol[i] = (char)(symbol[i] ^ keyChar);
        }
        return new String(symbol).intern();
    }

    class SshTaskMonitor extends Thread {

        private SshTask task = null;

        public SshTaskMonitor(SshTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            int count = SshWriter.count;
            long totalTime;
            totalTime = 0L;
            while (task.isRunning()) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {}
                totalTime += 1000L;
                if (totalTime < task.getEndPromptTimeout()) {
                    continue;
                }
                timedOut = true;
                task.cancel();
                script.fireTaskTimeout(task);
                if (count != 0) {
                    break;
                }
            }
        }
    }
}
