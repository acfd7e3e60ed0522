/*
 * Stand-in for the Alloy look and feel (com.incors.plaf.alloy), a commercial library that Maven Central does not
 * serve. It holds only the members this program calls: it is the Metal look and feel, keeps the properties set on
 * it, and applies a theme as the Metal theme.
 */
package com.incors.plaf.alloy;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import java.util.HashMap;
import java.util.Map;

public class AlloyLookAndFeel extends MetalLookAndFeel {

    private static final Map<String, String> properties = new HashMap<String, String>();

    public static void setProperty(String key, String value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    public static String getProperty(String key) {
        synchronized (properties) {
            return properties.get(key);
        }
    }

    /**
     * Makes the theme the current Metal theme; with update, the look and feel is installed again so that it
     * takes effect.
     */
    public void setTheme(AlloyTheme theme, boolean update) throws UnsupportedLookAndFeelException {
        MetalLookAndFeel.setCurrentTheme(theme);
        if (update) {
            UIManager.setLookAndFeel(this);
        }
    }

    public String getName() {
        return "Alloy (stand-in)";
    }

    public String getID() {
        return "Alloy";
    }
}
