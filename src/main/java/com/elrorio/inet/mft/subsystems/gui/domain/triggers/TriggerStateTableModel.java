/*
 * Table model that reads a TriggerListPanel's triggers list and resources on each call and shows
 * six columns per trigger: name, start time, end time, runtime, current action progress and
 * status. Each column name and each formatted cell comes from a resource string keyed by a
 * string-table entry, with the trigger's values passed as format arguments.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.util.time.Minutes;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

class TriggerStateTableModel extends AbstractTableModel {

    private static final String[] strings = {
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
            decode(seedChars("")),
    };

    private final TriggerListPanel triggerListPanel;

    TriggerStateTableModel(TriggerListPanel triggerListPanel) {
        this.triggerListPanel = triggerListPanel;
    }

    @Override
    public int getRowCount() {
        return triggerListPanel.triggers.size();
    }

    @Override
    public int getColumnCount() {
        return 6;
    }

    @Override
    public String getColumnName(int column) {
        // The key is strings[1] plus the column index, so column 4 looks up strings[1] + "4".
        return triggerListPanel.resources.getString(strings[1]+column);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        TriggerState triggerState = triggerListPanel.triggers.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return triggerState.getTriggerName();
            case 1:
                return formatStartTime(triggerState);
            case 2:
                return formatEndTime(triggerState);
            case 3:
                return formatRuntime(triggerState);
            case 4:
                return formatActionProgress(triggerState);
            case 5:
                return formatStatus(triggerState);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    /**
     * The start time is taken as epoch milliseconds for Date and is formatted with the same
     * resource key as the end time.
     */
    private String formatStartTime(TriggerState state) {
        String value;
        long startTime = state.getStartTime();
        value = triggerListPanel.resources.getString(strings[2], new Date(startTime));
        return value;
    }

    private String formatEndTime(TriggerState state) {
        String value;
        long endTime = state.getEndTime();
        // An end time of 0 gives an empty cell instead of a formatted date.
        if (endTime != 0) {
            value = triggerListPanel.resources.getString(strings[2], new Date(endTime));
        } else {
            value = "";
        }
        return value;
    }

    private String formatRuntime(TriggerState state) {
        long runtime = state.getRuntime();
        // Minutes splits the runtime, and its minutes, seconds and millis become the three format
        // arguments.
        Minutes minutes = new Minutes(runtime);
        return triggerListPanel.resources.getString(strings[8], minutes.getMinutes(), minutes.getSeconds(), minutes.getMillis());
    }

    private String formatActionProgress(TriggerState state) {
        // The class name goes through two regex replacements. The name, the current action and the
        // total actions then fill the strings[4] pattern.
        String actionName = state.getCurrentActionClassName().replaceAll(strings[3], strings[5]).replaceAll(strings[6], strings[7]);
        return triggerListPanel.resources.getString(strings[4], actionName, state.getCurrentAction(), state.getTotalActions());
    }

    private String formatStatus(TriggerState state) {
        int status = state.getStatus();
        // The status code picks its own resource key, so status 3 reads strings[0] + "3".
        return triggerListPanel.resources.getString(strings[0]+status);
    }


    /**
     * For a one-character input, that character is also XORed with decode's key for positions 4, 9
     * and so on.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }


    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, len=chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x3b;
                    break;
                case 1:
                    chars[i] ^= 0x62;
                    break;
                case 2:
                    chars[i] ^= 0x41;
                    break;
                case 3:
                    chars[i] ^= 0x6b;
                    break;
                default:
                    chars[i] ^= 0x77;
            }
        }
        return new String(chars).intern();
    }

}
