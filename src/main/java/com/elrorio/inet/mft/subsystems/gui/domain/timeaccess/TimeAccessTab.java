package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;
import com.elrorio.inet.mft.subsystems.gui.TabItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TimeAccessTab extends TabbedPanel {

    private static final Icon icon = new ImageIcon(TimeAccessTab.class.getResource(
	decodeXor(toXorChars(""))
    ), "");

    private static final String[] strings = new String[]{
	decodeXor(toXorChars("")),
	decodeXor(toXorChars(""))
    };

    public TimeAccessTab(TabItem... items) {
	super(icon);
	initialize();
	addTabs(items);
    }

    public String getName() {
	return strings[0];
    }

    public String getText() {
	return resources.getString(strings[1]);
    }

    private static char[] toXorChars(String s) {
	char[] a = s.toCharArray();
	if (a.length < 2) a[0] ^= 0x77;
	return a;
    }

    private static String decodeXor(char[] ciphered) {
	for (int i = 0, l = ciphered.length; i < l; i++) {
	    ciphered[i] = (char) (ciphered[i] ^ (
		    i % 5 == 4 ? '\u0077' :
			    i % 5 == 3 ? '\u0043' :
				    i % 5 == 2 ? '\u0008' :
					    i % 5 == 1 ? '\u0021' :
						    '\"'
	    ));
	}
	return new String(ciphered).intern();
    }
}
