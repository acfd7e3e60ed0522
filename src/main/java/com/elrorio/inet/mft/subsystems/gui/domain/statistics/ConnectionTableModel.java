/*
 * Swing table model that reads rows directly from the owning panel's statistics list and formats
 * text through the panel's resources, keeping no copy of the data. Each row is one connection,
 * with seven columns: type, local endpoint, remote endpoint, username, creation time, up-time and
 * path. Column headers and the date and up-time texts are looked up as resource keys.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.util.time.Hours;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

class ConnectionTableModel extends AbstractTableModel {

    //<init> -----------------------------------------------------------------

    ConnectionTableModel(ConnectionStatisticsPanel panel) {
        this.panel = panel;
    }

    //<methods> --------------------------------------------------------------

    public int getRowCount() {
        // The panel's statistics list must not be null whenever the table asks for its row count.
        return panel.statistics.size();
    }

    public int getColumnCount() {
        // This must match the cases handled in getValueAt, which are columns 0 to 6.
        return 7;
    }

    @Override public String getColumnName(int column) {
        // The resource key is a fixed prefix followed by the column index; column 3, for example,
        // uses the prefix plus "3".
        return panel.resources.getString(strings[4] + column);
    }

    public Object getValueAt(int rw, int col) {

        // rw indexes the panel's list directly, so a row at or past its size throws from List.get.
        ConnectionStatistics statistics = panel.statistics.get(rw);
        switch (col) {
            case 0: return statistics.getType();
            case 1: return formatAddress(statistics.getLocalAddress(), statistics.getLocalPort());
            case 2: return formatAddress(statistics.getRemoteAddress(), statistics.getRemotePort());
            case 3: return statistics.getUsername();
            case 4: return formatDate(statistics.getCreationTime());
            case 5: return formatUpTime(statistics.getUpTimeMillis());
            case 6: return statistics.getPath();
            // Any column outside 0 to 6 fails, with the column index appended to the message.
            default: throw new IndexOutOfBoundsException(strings[2] + col);
        }
    }

    //<helpers> --------------------------------------------------------------

    private String formatAddress(String addr, int port) {
        // The port is converted to text first, so both format arguments are strings.
        return String.format(strings[0], addr, Integer.toString(port));
    }

    private String formatDate(long creationTime) {
        // The creation time is treated as epoch milliseconds when it is wrapped in a Date.
        return panel.resources.getString(strings[1], new Date(creationTime));
    }

    private String formatUpTime(long upTime) {
        Hours time = Hours.forTimeSpan(upTime);
        // The hours, minutes and seconds fields of the Hours value become three format arguments.
        return panel.resources.getString(strings[3], time.hours, time.minutes, time.seconds);
    }

    // Strings are stored masked and unmasked when the class is loaded.
    private static char[] prepare(String value) {
        // Turns the stored text into a mutable char array for decode; a one-char value also has
        // its first char XORed with an extra mask.
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with a key that repeats every five positions, and the result is
        // interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 67; break;
                case 1: key = 14; break;
                case 2: key = 18; break;
                case 3: key = 9; break;
                default: key = 88; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //<fields> ---------------------------------------------------------------

    private final ConnectionStatisticsPanel panel;

    //<static> ---------------------------------------------------------------

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

}
