/*
 * Carries an array of Report objects to a handler over a ManagementConnection. The constructor or
 * setReports sets the array, and accept hands the message to the Handler's handle. toString wraps
 * the array's text from ArrayTools.toString in a static label built once at class load.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

public class ReportsMessage implements Message<ReportsMessage.Handler> {
    /**
     * The array is stored and returned by reference, so changes a caller makes to it show in this
     * message.
     */
    private Report[] reports;
    private static final String label = applyMask(toMaskedChars(""));

    public ReportsMessage(Report[] reports) {
        Assert.notNull(reports);
        this.reports = reports;
    }

    /**
     * reports stays null until setReports is called.
     */
    public ReportsMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public Report[] getReports() {
        return reports;
    }

    public void setReports(Report[] reports) {
        Assert.notNull(reports);
        this.reports = reports;
    }

    @Override
    public String toString() {
        return label + ArrayTools.toString(reports) + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(ReportsMessage message, ManagementConnection connection);
    }

    // XORs the chars in place with a repeating five-value key and interns the result
    private static String applyMask(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mask;
            // Index 3 gives key 93, and index 8 gives 8 % 5 = 3 and the same 93.
            switch (i % 5) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 93;
                    break;
                default:
                    mask = 123;
            }

            data[i] = (char) (data[i] ^ mask);
        }

        return (new String(data)).intern();
    }

    // Single-char inputs get an extra XOR before masking
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // With one-char input, 123 is applied here and 125 at index 0 in applyMask, a net 123 ^
        // 125 = 6.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 123);

        return chars;
    }
}
