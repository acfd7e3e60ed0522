/*
 * A tabbed container for the JMX settings. It passes a class-path icon to TabbedPanel, initializes
 * the base panel and then adds the given tabs in order. getName returns a fixed decoded string,
 * while getText looks up its label through the resources held by the base class.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPanel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class JmxSettingsMenu extends TabbedPanel {

    private static final String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    private static final Icon icon22 = new ImageIcon(JmxSettingsMenu.class.
            getResource(decodeXor(toXorChars(""))), "");

    public JmxSettingsMenu(TabItem... tabs) {
        super(icon22);
        // The base panel is initialized before any tab is added.
        initialize();
        addTabs(tabs);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getText() {
        return resources.getString(strings[1]);
    }

    // XOR-decodes an obfuscated string constant
    private static char[] toXorChars(String keyCode) {
        char[] data = keyCode.toCharArray();
        // A one-character value gets an extra XOR with 0x7e before decodeXor; longer values pass
        // through unchanged.
        if(data.length < 2){
            data[0] = (char)(data[0] ^ 0x7e);
        }
        return data;
    }

    private static String decodeXor(char[] value){
        // The key cycles by index % 5 through 102, 8, 87, 95, 126; for example index 9 gives 9 % 5
        // = 4, so key 126.
        for(int index = 0; index < value.length; index++){
            int xorvalue;
            switch (index % 5) {
                case 0:
                    xorvalue = 102;
                    break;
                case 1:
                    xorvalue = 8;
                    break;
                case 2:
                    xorvalue = 87;
                    break;
                case 3:
                    xorvalue = 95;
                    break;
                default:
                    xorvalue = 126;
            }

            value[index] = (char)(value[index] ^ xorvalue);
        }

        return new String(value).intern();
    }
}
