/*
 * Carries a ServerStatistics object to a handler over a ManagementConnection. The constructor or
 * setStatistics fills it, and accept calls the Handler's handle with the message and the
 * connection. toString prints the statistics after a static label built once at class load by
 * toMaskedChars and applyMask.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ServerStatisticsMessage implements Message<ServerStatisticsMessage.Handler> {
    private ServerStatistics statistics;
    private static final String label = applyMask(toMaskedChars(""));

    public ServerStatisticsMessage(ServerStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    /**
     * statistics stays null until setStatistics runs, and toString then prints null.
     */
    public ServerStatisticsMessage() {
    }

    /**
     * Dispatch goes to the handler overload typed for this message.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public ServerStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(ServerStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    @Override
    public String toString() {
        return label + statistics +
                '}';
    }

    /**
     * Implementors receive the message with the connection it arrived on.
     */
    public interface Handler extends Message.HandlerBase {
        void handle(ServerStatisticsMessage message, ManagementConnection connection);
    }

    // XORs the chars in place with a repeating five-value key and interns the result
    private static String applyMask(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mask;
            // Index 1 gives key 33, and index 11 gives 11 % 5 = 1 and 33 again.
            switch (i % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 82;
                    break;
                default:
                    mask = 122;
            }

            data[i] = (char) (data[i] ^ mask);
        }

        return (new String(data)).intern();
    }

    // Single-char inputs get an extra XOR before masking
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // With one-char input, 122 is applied here and 104 at index 0 in applyMask, a net 122 ^
        // 104 = 18.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 122);

        return chars;
    }
}
