package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorDialogPresenter {

    private static final String[] strings = new String[]{
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey(""))
    };

    private final Component parent;
    private final Resources resources;

    public ErrorDialogPresenter(Component parent) {
	this.parent = parent;
	this.resources = new Resources(strings[0]);
    }

    public void showError(TimeAccessDay day) {
	String dayName = resources.getString(strings[2] + day);
	String message = resources.getString(strings[1], dayName);
	String title = resources.getString(strings[3]);
	JOptionPane.showMessageDialog(this.parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private static char[] prepareKey(String k) {
	char key[] = k.toCharArray();
	if (key.length < 2) key[0] = (char) (key[0] ^ '\u005f');
	return key;
    }

    private static String decodeString(char[] ciphered) {
	for (int i = 0, l = ciphered.length; i < l; i++) {
	    ciphered[i] = (char) (ciphered[i] ^ (
		    i % 5 == 4 ? '\u005f' :
			    i % 5 == 3 ? '\u0007' :
				    i % 5 == 2 ? '\u0043' :
					    i % 5 == 1 ? '\u001e' :
						    '\u0010'
	    ));
	}
	return new String(ciphered).intern();
    }
}
