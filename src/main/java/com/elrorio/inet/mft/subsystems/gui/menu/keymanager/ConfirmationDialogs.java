/*
 * Asks the user to confirm removing a named key and reports the answer to a KeyActionHandler2.
 * Each confirm method shows a Yes/No dialog whose title and message come from Resources, with the
 * key name placed in the message. On Yes it calls the matching remove method on the handler; on
 * No, or when the dialog is closed, it calls onClosed. KeyManagerPanel.abortAfterFirst decides
 * whether a Yes is also followed by onClosed.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Conducts confirmation operations for key management.
 */
public class ConfirmationDialogs {

	private final Component parent;
	private final Resources resources;
	
	/**
	 * Built once when the class loads. Index 2 is passed to the Resources constructor; 0 and 1 are
	 * the title and message keys for confirmAction, and 3 and 4 are the same keys for
	 * confirmRemoval.
	 */
	private static final String[] encodedStrings = {
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
	};
	
	public ConfirmationDialogs(Component parent) {
		this.parent = parent;
		this.resources = new Resources(encodedStrings[ 2 ]);
	}
	
	/**
	 * A Yes calls removeCertificate and returns, unless abortAfterFirst is set, in which case
	 * onClosed runs as well; showConfirmDialog returns CLOSED_OPTION for a closed window, so that
	 * also reaches onClosed.
	 */
	public void confirmAction(KeyActionHandler2 handler, String keyName) {
        if (JOptionPane.showConfirmDialog(parent, resources.getString(encodedStrings[ 1 ],
        		keyName), resources.getString(encodedStrings[ 0 ]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            handler.removeCertificate(keyName);
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }
        handler.onClosed();
	}
	
	/**
	 * Works like confirmAction, but a Yes calls removePublicKey.
	 */
	public void confirmRemoval(KeyActionHandler2 handler, String keyName) {
        if (JOptionPane.showConfirmDialog(parent, resources.getString(encodedStrings[ 4 ],
        		keyName), resources.getString(encodedStrings[ 3 ]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            handler.removePublicKey(keyName);
            if (!KeyManagerPanel.abortAfterFirst) {
                return;
            }
        }
        handler.onClosed();
	}
	
    /**
     * When the string is shorter than two characters, its first character is XORed with a fixed
     * mask before it is returned.
     */
    private static char[] toCharArray(String str) {
        char[] buf = str.toCharArray();
        if(buf.length < 2)
          buf[0] ^= 0x28;
        return buf;
      }

	/**
	 * XORs each character in place with one of five keys, picked by index modulo 5, so the keys
	 * repeat every five characters; XOR undoes itself, so a second pass gives back the input.
	 */
	private static String decode(char[] buf) {
        for(int i=0, n=buf.length; i<n; i++) {
          int key;
          switch (i % 5) {
            case 0:
              key = 74;
              break;
            case 1:
              key = 37;
              break;
            case 2:
              key = 59;
              break;
            case 3:
              key = 57;
              break;
            default:
              key = 40;
              break;
          }
          buf[i] ^= key;
        }
        return new String(buf).intern();
      }

}
