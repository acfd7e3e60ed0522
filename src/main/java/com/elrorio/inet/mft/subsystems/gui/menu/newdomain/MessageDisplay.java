/*
 * Shows modal error dialogs with the owner component as parent: NewDomainWizard uses one overload
 * for a domain name that already exists and the other for a service the licensed edition does not
 * permit. Each message text and the shared title come from a Resources lookup whose keys are held
 * in the static key table, which is decoded once when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDisplay
{
    private final Component owner;
    private final Resources resources;

    public MessageDisplay(Component owner)
    {
        this.owner = owner;
        // The Resources instance is created from key-table entry 2, and each call then looks up
        // its text and title through it.
        this.resources = new Resources(encryptedStrings[2]);
    }

    public void showMessage(String domains)
    {
        // Entry 3 is the message key, and the domain name is passed as its argument.
        String text = resources.getString(encryptedStrings[3], domains);
        String title = resources.getString(encryptedStrings[1]);
        JOptionPane.showMessageDialog(owner, 
                text, 
                title,
                JOptionPane.ERROR_MESSAGE);
    }

    public void showMessage(String descriptor, String edition)
    {
        // Entry 0 takes two arguments, the descriptor text and the edition name, and shares the
        // title entry with the other overload.
        String text = resources.getString(encryptedStrings[0], descriptor, edition);
        String title = resources.getString(encryptedStrings[1]);
        JOptionPane.showMessageDialog(owner, 
                text, 
                title,
                JOptionPane.ERROR_MESSAGE);
    }

    // encrypted strings
    private static final String[] encryptedStrings = {
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer("")),
        decryptString(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s)
    {
        char[] buffer = s.toCharArray();
        if (buffer.length < 0x02) {
            buffer[0x00] ^= 0x40;
        }
        return buffer;
    }

    /**
     * XORs each char in place with a key chosen by its index mod 5 (8, 20, 68, 56, 64), then
     * returns the interned string; for example index 7 gives 7 % 5 = 2 and so key 68.
     */
    private static String decryptString(char[] buffer)
    {
        for (int i = 0x00, n = buffer.length; i < n; ++i) {
            switch (i % 0x05) {
                case 0x00:
                    buffer[i] ^= 8;
                    break;
                case 0x01:
                    buffer[i] ^= 20;
                    break;
                case 0x02:
                    buffer[i] ^= 68;
                    break;
                case 0x03:
                    buffer[i] ^= 56;
                    break;
                default:
                    buffer[i] ^= 64;
            }
        }
        return new String(buffer).intern();
    }
}
