/*
 * Applies a theme by loading the class named in className, creating it through its no-argument
 * constructor and passing it to the installed Alloy look and feel. The Alloy look and feel must
 * already be active; every failure is wrapped in OperationException.
 */
package com.elrorio.util.gui.alloy;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.gui.ThemeService;

import javax.swing.UIManager;

public class AlloyThemeService implements ThemeService {
    public void apply(ThemeInfo themeInfo) throws OperationException {

        try {
            AlloyTheme theme = (AlloyTheme) Class.forName(themeInfo.className).newInstance();
            AlloyLookAndFeel lf = (AlloyLookAndFeel) UIManager.getLookAndFeel();
            lf.setTheme(theme, true);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }
}
