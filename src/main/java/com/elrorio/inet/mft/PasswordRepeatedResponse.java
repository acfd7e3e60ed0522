/*
 * A password exception carrying a history depth, which is fixed at construction and returned
 * unchanged.
 */
package com.elrorio.inet.mft;


public class PasswordRepeatedResponse extends PasswordException {

    private final int historyDepth;

    public PasswordRepeatedResponse(int historyDepth) {
        this.historyDepth = historyDepth;
    }

    public int getHistoryDepth() {
        return historyDepth;
    }
}
