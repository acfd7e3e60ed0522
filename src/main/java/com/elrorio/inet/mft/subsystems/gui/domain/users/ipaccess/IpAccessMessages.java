/*
 * Shows modal Swing dialogs for IP mask errors and for confirming a mask's removal, then reports
 * the user's answer to an IpMaskHandler callback. Each method blocks in JOptionPane until the
 * dialog closes, so the handler is only called after the user has answered. Dialog texts come from
 * a Resources bundle that the constructor opens, looked up by keys from the static string table,
 * which is built once when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows error and confirmation dialogs for IP masks and reports the outcome to an {@link IpMaskHandler}.
 */
public class IpAccessMessages {

    /**
     * JOptionPane centres each dialog over this component; a null parent makes it fall back to its
     * default frame.
     */
    private final Component parent;
    private final Resources resources;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public IpAccessMessages(Component parent) {
        this.parent = parent;
        // The bundle is opened once per instance and shared by every dialog this object shows.
        resources = new Resources(STRINGS[0]);
    }

    public void reportError(IpMaskHandler handler) {
        // The title entry is shared with reportNamedError, so both error dialogs carry the same
        // caption.
        JOptionPane.showMessageDialog(parent, resources.getString(STRINGS[4]), resources.getString(STRINGS[3]), JOptionPane.ERROR_MESSAGE);
        handler.errorReported();
    }

    public void reportNamedError(IpMaskHandler handler, String name) {
        // The name is passed as an argument to the resource lookup, so the message text can
        // include it.
        JOptionPane.showMessageDialog(parent, resources.getString(STRINGS[5], name), resources.getString(STRINGS[3]), JOptionPane.ERROR_MESSAGE);
        handler.errorReported();
    }

    public void confirmRemoval(IpMaskHandler handler, MaskIPAccessVerifier.IPMask mask) {
        // The mask's text is substituted into the question, so the user sees which entry would be
        // removed.
        int result = JOptionPane.showConfirmDialog(parent, resources.getString(STRINGS[2], mask.getMask()),
                resources.getString(STRINGS[1]),
                JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes counts; No and closing the window (CLOSED_OPTION) both lead to the
        // declined path.
        boolean ok = result == JOptionPane.YES_OPTION;
        if (ok) {
            handler.confirmed(mask);
            if (IpAccessPanel.flowState == 0) {
                return;
            }
        }
        handler.declined();
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] chars) {
        // The key cycles through five values by position modulo 5, so character 7 uses the same
        // key as character 2.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal entries share a single String instance.
        return new String(chars).intern();
    }
}
