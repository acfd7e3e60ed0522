package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

// The login redirection choices of the template editor are shown by their kind.
public class RedirectionCellRendererTest {

    @Test
    public void redirectionsAreShownByKind() {
        RedirectionCellRenderer renderer = new RedirectionCellRenderer(null);
        JLabel label = (JLabel) renderer.getListCellRendererComponent(new JList(), new DirectoryRedirection(), 0, false, false);
        assertEquals("Directory", label.getText());
        assertEquals("Management", RedirectionCellRenderer.nameOf(ManagementRedirection.class));
        assertEquals("", ((JLabel) renderer.getListCellRendererComponent(new JList(), null, 0, false, false)).getText());
    }
}
