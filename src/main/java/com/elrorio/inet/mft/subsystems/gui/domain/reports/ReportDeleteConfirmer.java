/*
 * Asks the user, through a modal Swing yes/no dialog over the given parent component, whether a
 * report should be deleted, and passes the answer on to a ReportDeleteListener. The prompt is read
 * from a Resources bundle with the report's name as its format argument, and the title comes from
 * the same bundle. The bundle name and both keys come from a static string table that is filled
 * once, when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ReportDeleteConfirmer {
    private final Component parent;
    private final Resources resources;

    public ReportDeleteConfirmer(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }

    /**
     * Only a YES answer leads to listener.deleteReport. Choosing No or closing the dialog returns
     * a different option value and goes straight to onDeleteDone. After a confirmed delete,
     * onDeleteDone is reached only when ReportsPanel.trackingEnabled is set.
     */
    public void confirmDelete(ReportDeleteListener listener, Report report) {
        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[1],
                report.getName()), resources.getString(strings[0]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.deleteReport(report);
            if (!ReportsPanel.trackingEnabled) {
                return;
            }
        }

        listener.onDeleteDone();
    }

    private static final String[] strings = { decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")) };

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys, picked by its position modulo 5, so the
        // key sequence repeats every five characters. Interning makes equal entries share one
        // String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
