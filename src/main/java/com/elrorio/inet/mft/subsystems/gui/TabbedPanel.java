/*
 * Abstract ComponentTree item that holds TabItems in a JTabbedPane inside a panel, and reports one
 * icon for both collapsed and expanded states. Adding a tab stores it in the tabs list and puts
 * its initialized component into the tabbed pane under its title. The constructor only creates the
 * parts; subclasses must call initialize, which lays the tabbed pane into the panel, before the
 * panel shows anything.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.ComponentTree;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class TabbedPanel implements ComponentTree.Item {

    /**
     * Resolved once at class load; index 1 names the resource bundle and index 0 is the layout
     * constraint for the tabbed pane.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars(""))};

    /**
     * Shared by every instance and read by addTabs at the start of each call.
     */
    public static boolean abortFlag;

    protected final Icon icon;
    protected final Resources resources;
    protected final JTabbedPane tabbedPane;
    /**
     * Kept in insertion order, matching the order of the tabs in the tabbed pane.
     */
    protected final List<TabItem> tabs;
    protected JPanel panel;

    public TabbedPanel(Icon icon) {
        this.icon = icon;
        resources = new Resources(strings[1]);
        panel = new JPanel();
        tabbedPane = new JTabbedPane();
        tabs = new LinkedList<TabItem>();
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return panel;
    }

    public void addTab(TabItem tab) {
        tabs.add(tab);
        tabbedPane.addTab(tab.getTitle(), tab.initialize());
    }

    public void addTabs(TabItem... items) {
        // Read once, so a change made while tabs are being added does not affect this call; when
        // it is set, the loop returns after adding the first item, so only one tab is added.
        boolean abort = abortFlag;
        TabItem[] tabItemArray = items;
        int length = tabItemArray.length;
        int index = 0;
        while (index < length) {
            TabItem item = tabItemArray[index];
            addTab(item);
            if (abort) {
                return;
            }
            ++index;
        }
    }

    public void selectTab(TabItem tab) {
        // JTabbedPane only selects a component that is already one of its tabs, so initialize must
        // return the same component it returned when the tab was added.
        tabbedPane.setSelectedComponent(tab.initialize());
    }

    protected void initialize() {
        layoutComponents();
    }

    protected void layoutComponents() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(tabbedPane, strings[0]);
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0076');
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] string) {
        int length = string.length;
        int index = 0;
        // Each character is XORed with a key chosen by its index modulo 5; for example index 7
        // gives slot 2 and key 40, and index 4 falls through to the default 118. The array passed
        // in is changed in place.
        while (length > index) {
            int current = index;
            char[] buffer = string;
            int position = current;
            char original = buffer[position];
            int slot = index % 5;
            int key = 118;
            switch (slot) {
                case 0: {
                    key = 100;
                    break;
                }
                case 1: {
                    key = 81;
                    break;
                }
                case 2: {
                    key = 40;
                    break;
                }
                case 3: {
                    key = 113;
                    break;
                }
            }
            buffer[position] = (char) (original ^ key);
            ++index;
        }
        return new String(string).intern();
    }
}
