/*
 * Thread that, when started, sends one command with the file name appended to the target
 * connection, the counterpart of FxpRetr on the source side. Any exception is passed to the owning
 * Fxp as a failure event, and the thread then ends.
 */
package com.elrorio.inet.ftp;

/**
 * Accepts source and target connections, a filename, and initiates a file transfer.
 *
 */
public class FxpStor extends Thread {

    private Fxp fxp;
    private Ftp source;
    private Ftp target;
    private String fileName;

    private static final String command = decode(prepareBuffer(""));

    public FxpStor(Fxp fxp, Ftp source, Ftp dest, String filename) {
        this.fxp = fxp;

        this.source = source;
        // Kept as target; run issues its command on this connection only, while source only goes
        // into the failure event.
        this.target = dest;

        this.fileName = filename;
    }

    @Override
    public void run() {
        try {
            // Issue the command for the file to the target server.
            this.target.issueCommand(command + fileName);
        } catch (Exception ex) {

            // Failure is reported rather than rethrown, so Fxp.transfer's polling loop still sees
            // the thread end and goes on to fire the end event.
            this.fxp.fireFxpFailed(source, target, this.fileName, ex);

        }
    }

    private static char[] prepareBuffer(String shortBuffer) {
        char[] buffer = shortBuffer.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x20;
        }

        return buffer;
    }

    private static String decode(char[] buffer) {
        for (int i = 0, n = buffer.length; i < n; i++) {
            buffer[i] ^= i % 5 == 0 ? 0x25 : i % 5 == 1 ? 0x2e : i % 5 == 2 ? 0x55 : i % 5 == 3 ? 0x19 : 0x20;
        }
        return new String(buffer).intern();
    }
}
