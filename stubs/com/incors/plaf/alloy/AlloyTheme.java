/*
 * Stand-in for the themes of the Alloy look and feel (com.incors.plaf.alloy), a commercial library that Maven
 * Central does not serve: a theme is a Metal theme.
 */
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.DefaultMetalTheme;

public class AlloyTheme extends DefaultMetalTheme {

    public String getName() {
        return getClass().getSimpleName();
    }
}
