/*
 * Carries a DomainStatistics object so a Handler can process it for a ManagementConnection. accept
 * passes this message and the connection to handler.handle, so the call reaches the overload for
 * this class. The statistics object is stored by reference through the constructor or
 * setStatistics. The no-argument constructor leaves it null until the setter runs. toString writes
 * a prefix, built once in the static block, followed by the statistics object's own text.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class DomainStatisticsMessage implements Message<DomainStatisticsMessage.Handler> {

    private DomainStatistics statistics;

    public DomainStatisticsMessage(DomainStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    /**
     * Leaves statistics null; getStatistics returns null until setStatistics is called.
     */
    public DomainStatisticsMessage() {
    }

    /**
     * Double dispatch: the handler's handle method receives this object as a
     * DomainStatisticsMessage, along with the connection.
     */
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    /**
     * The returned object is the stored one, so changes made through it affect this message.
     */
    public DomainStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(DomainStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    public String toString() {
        // The statistics object supplies its own text; a null field prints as null.
        return statisticsPrefix + statistics + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(DomainStatisticsMessage message, ManagementConnection connection);
    }

    /**
     * Given its value once, in the static block below, when the class initializes.
     */
    private static final String statisticsPrefix;
    static {
        String nameOfTheResult = "";
        char[] chars = toXorChars(nameOfTheResult);
        statisticsPrefix = decryptString(chars);
    }

    private static char[] toXorChars(String s) {
        char[] encChars = s.toCharArray();
        // Only an array shorter than two chars gets its first char altered here.
        encChars[0] ^= (encChars.length < 2) ? 4 : 0;
        return encChars;
    }

    // XORs each char with a repeating five-value key
    private static String decryptString(char[] encChars) {
        // XORs the array in place and then interns the String built from it.
        int length = encChars.length;
        for (int i = 0; i < length; i++) {
            encChars[i] = (char) (encChars[i] ^ getModConst(i));
        }
        return new String(encChars).intern();
    }

    /**
     * Chooses by position modulo 5, so position 8 uses the same value as position 3.
     */
    private static int getModConst(int i) {
        switch (i % 5) {
            case 0:
                return 118;
            case 1:
                return 89;
            case 2:
                return 126;
            case 3:
                return 53;
            default:
                return 4;
        }
    }
}
