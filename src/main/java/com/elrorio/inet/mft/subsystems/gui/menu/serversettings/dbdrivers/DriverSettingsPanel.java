/*
 * Tabbed panel for the driver settings, built with a fixed icon and the tabs passed to the
 * constructor. The icon and both resource keys are created once in the static block, so every
 * instance shares them.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DriverSettingsPanel extends TabbedPanel {
    private static final Icon icon21;

	private static final String[] resourceKeys;

    public DriverSettingsPanel(TabItem... tabs) {
        super(icon21);
        initialize();

        addTabs(tabs);
    }

    /**
     * Returns the key string itself, not a looked-up text, unlike getText.
     */
    public String getName() {
        return resourceKeys[1];
    }

    /**
     * Resolves the display text through the resources inherited from TabbedPanel.
     */
    public String getText() {
        return resources.getString(resourceKeys[0]);
    }
    
    static {
    	resourceKeys = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};
    	// The image is located relative to this class on the classpath, and the icon gets an empty
    	// description.
    	icon21 = new ImageIcon(DriverSettingsPanel.class.getResource(decodeString(decodeChars(""))), "");
    }

	private static char[] decodeChars(String inPlace) {
		char[] decoded = inPlace.toCharArray();
		if (decoded.length < 2) decoded[0] ^= 33;
		return decoded;
	}

	private static String decodeString(char[] toDecode) {
		int length = toDecode.length;

		for(int i = 0; i < length; ++i) {
			char key;
			switch(i % 5) {
			case 0:
				key = 'g';
				break;
			case 1:
				key = '`';
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 'd';
				break;
			default:
				key = '!';
			}

			toDecode[i] = (char) (toDecode[i] ^ key);
		}

		return (new String(toDecode)).intern();
	}
}
