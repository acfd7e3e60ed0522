package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.RegularExpressionFileOperationRule;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Custom dialog implementation. Presents dialogs which are not directly related to rule table.
 */
public class RuleMessageBox {

    private final Component parent;
    private final Resources resources;

    private static final String[] keys = {
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars(""))
    };

    /**
     * Constructs RuleMessageBox with associated parent component.
     *
     * @param parent parent component.
     */
    public RuleMessageBox(Component parent) {
        this.parent = parent;
        resources = new Resources(keys[4]);
    }

    /**
     * Opens EMPTY RULE message dialog.
     *
     * @param listener message listener
     */
    public void showEmptyPatternMessage(RuleMessageListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(keys[5]), resources.getString(keys[3]), JOptionPane.ERROR_MESSAGE);
        listener.onDismiss();
    }

    /**
     * Opens DUPLICATE RULE message dialog.
     *
     * @param listener listener
     * @param duplicateRule pattern to display.
     */
    public void showDuplicatePatternMessage(RuleMessageListener listener, String duplicateRule) {
        JOptionPane.showMessageDialog(parent, resources.getString(keys[2], duplicateRule), resources.getString(keys[3]), JOptionPane.ERROR_MESSAGE);
        listener.onDismiss();
    }

    /**
     * Opens REMOVE RULE question dialog.
     *
     * @param listener listener
     * @param rule to remove.
     */
    public void confirmRemove(RuleMessageListener listener, RegularExpressionFileOperationRule rule) {
        int answer = JOptionPane.showConfirmDialog(parent, resources.getString(keys[0], rule.getPattern()), resources.getString(keys[1]), JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            listener.onRemove(rule);
            if (!BannedFilesView.countingEnabled)
                return;
        }
        listener.onDecline();
    }

    private static char[] decodeChars(String src) {
        char[] set = src.toCharArray();
        if (set.length < 2) {
            set[0] ^= 0xf;
        }
        return set;
    }

    private static String decode(char set[]) {
        for (int x = 0, y = set.length; y > x; x++) {
            set[x] ^= ((x % 5) == 0) ? 41 : (((x % 5) == 1) ? 82 : (((x % 5) == 2) ? 3 : (((x % 5) == 3) ? 53 : 15)));
        }
        return new String(set).intern();
    }

}
