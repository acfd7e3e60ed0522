package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders the login redirection choices of UserInfoPanel2 (as DomainCellRenderer does for
 * TriggerInputDialog); the commit's texts for them are hidden, so the redirection's class name
 * without its "LoginRedirection"/"Redirection" suffix is shown.
 */
class RedirectionCellRenderer extends DefaultListCellRenderer {

    final UserInfoPanel2 panel;

    RedirectionCellRenderer(UserInfoPanel2 panel) {
        super();
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText(value == null ? "" : nameOf(value.getClass()));
        return label;
    }

    static String nameOf(Class type) {
        String name = type.getSimpleName();
        for (String suffix : new String[] {"LoginRedirection", "Redirection"}) {
            if (name.endsWith(suffix) && name.length() > suffix.length()) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }
}
