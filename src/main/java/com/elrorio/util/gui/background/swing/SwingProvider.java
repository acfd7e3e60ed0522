package com.elrorio.util.gui.background.swing;

import com.elrorio.util.gui.background.EDT;

import javax.swing.SwingUtilities;

/**
 * An implementation of {@link EDT.Provider} supporting Swing.
 *
 */
public class SwingProvider implements EDT.Provider {

    public void post(Runnable r) {
        SwingUtilities.invokeLater(r);
    }
}
