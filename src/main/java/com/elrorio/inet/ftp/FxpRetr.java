/*
 * Thread that, when started, sends one command with the file name appended to the source
 * connection, and reports any exception to the owning Fxp's listeners as a failure event instead
 * of throwing it. Fxp.transfer starts it together with FxpStor and polls until both have ended.
 */
package com.elrorio.inet.ftp;

/**
 * Accepts source and destination connections, a filename, and initiates a file transfer.
 *
 */
public class FxpRetr extends Thread {

    private Fxp fxp;
    private Ftp source;
    private Ftp target;
    private String fileName;

    private static final String command = decode(prepareBuffer(""));

    public FxpRetr(Fxp fxp, Ftp source, Ftp target, String fileName) {
        this.fxp = fxp;

        this.source = source;
        this.target = target;

        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // Issue the command for the file to the source server.
            this.source.issueCommand(command + fileName);
        } catch (Exception ex) {
            // The thread then ends normally, so Fxp.transfer still fires its end event after this
            // failure event.
            this.fxp.fireFxpFailed(source, target, this.fileName, ex);
        }
    }

    private static char[] prepareBuffer(String shortBuffer) {
        char[] buffer = shortBuffer.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x5;
        }

        return buffer;
    }

    private static String decode(char[] buffer) {
        for (int i = 0, n = buffer.length; i < n; i++) {
            // Each character is XORed with one of five values picked by its index mod 5; for
            // example, index 7 uses the third value.
            buffer[i] ^= i % 5 == 0 ? 0x7f : i % 5 == 1 ? 0x1d : i % 5 == 2 ? 0x12 : i % 5 == 3 ? 0x3f : 0x5;
        }
        return new String(buffer).intern();
    }
}
