/*
 * Shows the error dialogs and the logo file chooser for the web settings step, then reports back
 * through a WebSettingsCallback. Each error method blocks on a modal message dialog and calls
 * onCancel only after the user closes it. chooseLogo passes an approved file to onFileSelected and
 * otherwise calls onDone. All texts come from resources named by a labelKeys entry, and every
 * error dialog shares one title key.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.ImageFileChooser;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class WebSettingsMessages {
    
    private final Component parent;
    
    private final Resources resources;
    
    /**
     * Entry 5 names the resources, entry 1 is the shared title key, and the rest are message and
     * chooser-title keys, so positions must not change.
     */
    private static final String[] labelKeys = {unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars(""))};

    public WebSettingsMessages(Component parent) {
        this.parent = parent;
        
        resources = new Resources(labelKeys[5]);
    }

    public void showHttpError(WebSettingsCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(labelKeys[2]), resources.getString(labelKeys[1]), JOptionPane.ERROR_MESSAGE);
        
        callback.onCancel();
    }

    public void showHttpsError(WebSettingsCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(labelKeys[0]), resources.getString(labelKeys[1]), JOptionPane.ERROR_MESSAGE);
        
        callback.onCancel();
    }

    public void showAdvancedError(WebSettingsCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(labelKeys[3]), resources.getString(labelKeys[1]), JOptionPane.ERROR_MESSAGE);
        
        callback.onCancel();
    }

    public void chooseLogo(WebSettingsCallback callback){
        ImageFileChooser imageFileChooser = new ImageFileChooser(resources.getString(labelKeys[6]));
        // A cancelled chooser skips onFileSelected and goes straight to onDone; after an approved
        // choice, onDone runs only when WebResourcesPanel.flag is nonzero.
        if(imageFileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            callback.onFileSelected(imageFileChooser.getSelectedFile());
            if(WebResourcesPanel.flag == 0)
                return;
        }
        
        callback.onDone();
    }

    public void showErrorMessage(WebSettingsCallback dispatcher, String message) {
        // The message is passed to the resource lookup along with the key, not shown on its own.
        JOptionPane.showMessageDialog(parent, resources.getString(labelKeys[4], message), resources.getString(labelKeys[1]), JOptionPane.ERROR_MESSAGE);

        dispatcher.onCancel();
    }

    private static char[] scrambleChars(String strCoded)
    {
        char xorCode[] = strCoded.toCharArray();
        int length = xorCode.length;
        if(length < 2)
            xorCode[0] ^= 114;
        return xorCode;
    }

    // Decodes the string by XOR with a repeating five-character key
    private static String unscrambleString(char strCoded[])
    {
        int length = strCoded.length;
        for(int i = 0; i < length; i++)
            strCoded[i] = (char)(strCoded[i] ^ (new char[] {
                '\021', '3', '\023', 'z', 'r'
            }[i % 5]));

        return (new String(strCoded)).intern();
    }
}
