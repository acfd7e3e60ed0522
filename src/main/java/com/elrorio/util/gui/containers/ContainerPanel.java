/*
 * Shows one of a set of JPanels at a time using a CardLayout. Each panel is registered under its
 * own toString(). setPanels first removes the panels from the previous array, then adds the new
 * ones, so showPanel works only with names from the current set.
 */
package com.elrorio.util.gui.containers;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * GUI container which allows to view a set of JPanels in CardLayout.
 */
public class ContainerPanel extends JPanel {
    private JPanel[] panels;

    private final CardLayout layout;

    public ContainerPanel() {
        // Starts with no panels; the empty array keeps getPanels non-null.
        this(new JPanel[0]);
    }

    public ContainerPanel(JPanel[] panels) {
        layout = new CardLayout();
        setLayout(layout);
        setPanels(panels);
    }

    public JPanel[] getPanels() {
        return panels;
    }

    public void setPanels(JPanel[] panels) {
        boolean keepOnlyFirst = ComponentTree.stopAfterFirst;
        clear();

        // The copy keeps later changes to the caller's array from affecting which panels clear()
        // removes.
        this.panels = panels.clone();

        for (JPanel panel : panels) {
            add(panel, panel.toString());

            if (keepOnlyFirst) {
                break;
            }
        }
    }

    public void showPanel(JPanel panel) {
        showPanel(panel.toString());
    }

    /**
     * Nothing changes when the name matches no added panel.
     */
    public void showPanel(String panel) {
        layout.show(this, panel);
    }

    private void clear() {
        boolean keepOnlyFirst = ComponentTree.stopAfterFirst;

        // Null only during the first setPanels call from the constructor, before any panels exist.
        if (panels == null) {
            return;
        }

        for (JPanel panel : panels) {
            remove(panel);

            if (keepOnlyFirst) {
                break;
            }
        }
    }
}
