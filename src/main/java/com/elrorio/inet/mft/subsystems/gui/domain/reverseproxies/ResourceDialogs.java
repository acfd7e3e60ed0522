/*
 * Shows the two modal dialogs of the reverse-proxy view: a yes/no removal confirmation and an
 * information notice. Their texts come from a resource bundle named by st[0], and the outcome is
 * reported back to the PermissionInfoEditor passed in. Each call blocks until the user closes the
 * dialog, and the callback then runs on the same thread.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.Resources;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ResourceDialogs {

    private final Component parent;
    private final Resources resources;

    public ResourceDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(st[0]);
    }

    private static final String[] st = new String[]{
            /*0*/decodeString(decodeChars("")),
            /*1*/decodeString(decodeChars("")),
            /*2*/decodeString(decodeChars("")),
            /*3*/decodeString(decodeChars("")),
            /*4*/decodeString(decodeChars("")),
    };

    // Decodes the obfuscated string table entries.
    private static char[] decodeChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2){
            c[0] = (char) (s.charAt(0) ^ 127);
        }

        return c;
    }

    private static String decodeString(char[] val){
        int l = val.length;


        for (int index = 0; index < l; index++){
            switch (index % 5) {
                case 0 :
                    val[index] = (char) (val[index] ^ 115);
                    break;
                case 1 :
                    val[index] = (char) (val[index] ^ 24);
                    break;
                case 2 :
                    val[index] = (char) (val[index] ^ 126);
                    break;
                case 3 :
                    val[index] = (char) (val[index] ^ 127);
                    break;

                default:
                    val[index] = (char) (val[index] ^ 127);

            }
        }

        return String.valueOf(val).intern();
    }

    public void confirmRemove(PermissionInfoEditor view, ResourceDescriptor descriptor) {
        // The confirmation text is formatted with the descriptor's name. JOptionPane.OK_OPTION and
        // YES_OPTION share the value 0, so a Yes click passes this test, while No or closing the
        // window does not.
        if (JOptionPane.showConfirmDialog(parent, resources.getString(st[1], descriptor.getName()),
                resources.getString(st[2]), JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
            view.onRemoveRequested(descriptor);
            if (ReverseProxyPanel.mode == 0) return;
        }
        // Reached when the user declines, so the editor learns that the removal did not start.
        view.onCancelled();
    }

    public void showNotice(PermissionInfoEditor view) {
        JOptionPane.showMessageDialog(parent, resources.getString(st[4]),
                resources.getString(st[3]), JOptionPane.INFORMATION_MESSAGE);
        // The editor is told the action failed only after the notice has been dismissed.
        view.onFailed();
    }
}
