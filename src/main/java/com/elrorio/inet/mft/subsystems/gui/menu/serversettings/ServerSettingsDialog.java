/*
 * Builds a modal Swing settings dialog holding a ComponentTreePanel of pages and an OK and a
 * Cancel button, and reports the choice to one DialogListener. The constructor creates every
 * component and then wires them up. It lays out the content pane, gives the buttons text and
 * mnemonics from a Resources lookup, and attaches listener objects that each receive this dialog.
 * show must be called with a listener before notifyOk or notifyCancel can run, and dispose ends
 * the modal wait inside show.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.containers.ComponentTreePanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ServerSettingsDialog {

    /**
     * Keys and layout constraints, used by index throughout the class.
     */
    private static final String[] strings = new String[] {
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
            toDecodedString(toScrambledChars("")),
    };

    private final Resources resources;
    private final JDialog dialog;

    private final ComponentTreePanel treePanel;
    private final JButton okButton;
    private final JButton cancelButton;

    private final List<ComponentTree.Item> items;

    /**
     * Set by show and used by notifyOk and notifyCancel; null until show runs.
     */
    private DialogListener listener;


    
    /**
     * Initial size, applied in configureDialog before the dialog is first shown.
     */
    private static final Dimension defaultSize = new Dimension(800, 600);


    /**
     * All fields are created before initComponents because its configure and attach steps read
     * them.
     */
    public ServerSettingsDialog(Component component) {
    	boolean A = reentryFlag;
        resources = new Resources(strings[7]);
        dialog = UITools.createDialog(component);
        treePanel = new ComponentTreePanel();
        okButton = new JButton();
        cancelButton = new JButton();
        items = new LinkedList<ComponentTree.Item>();
        initComponents();
        if (A) {++AbstractEvent.breakRequested;}
    }

    /**
     * The listener is stored before the dialog is made visible because the dialog is modal:
     * setVisible(true) blocks until the dialog is hidden or disposed, and any notifyOk or
     * notifyCancel call made meanwhile uses it. The first page is selected and the dialog is
     * centred on its parent before it appears.
     */
    public void show(DialogListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        selectFirstItem();
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    /**
     * Disposing ends the modal wait inside show, so control returns to the caller of show.
     */
    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Items are kept in insertion order so selectFirstItem can show the first one added; each new
     * node's path is expanded so it is visible in the tree.
     */
    public void addItem(ComponentTree.Item item) {
        treePanel.addNode(item);
        treePanel.expandPathTo(item);
        items.add(item);
    }

    /**
     * Shows the page whose name matches the selected tree node.
     */
    protected void showSelectedComponent() {
        treePanel.showComponent(treePanel.getSelectedNodeName());
    }

    /**
     * Both notify methods need show to have run first; before that, listener is null.
     */
    protected void notifyOk() {
        listener.onDialogOk(this);
    }

    protected void notifyCancel() {
        listener.onDialogCancel(this);
    }

    /**
     * Runs layout first, then button texts and mnemonics, then listeners.
     */
    private void initComponents() {
        configureDialog();
        configureButtons();
        attachListeners();
    }

    /**
     * With DO_NOTHING_ON_CLOSE the window's close control does not hide the dialog by itself; any
     * handling is left to the DialogWindowListener added in attachListeners. Being modal makes
     * show block.
     */
    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(defaultSize);
    }

    /**
     * The title, button labels and mnemonics are looked up in resources by key; makeSameWidth
     * gives OK and Cancel one width.
     */
    private void configureButtons() {
        dialog.setTitle(resources.getString(strings[3]));

        okButton.setText(resources.getString(strings[2]));
        okButton.setMnemonic(resources.getChar(strings[6]));
        

        cancelButton.setText(resources.getString(strings[4]));
        cancelButton.setMnemonic(resources.getChar(strings[5]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void attachListeners() {
        dialog.addWindowListener(new DialogWindowListener(this));
        treePanel.addTreeSelectionListener(new TreeSelectionHandler(this));
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        registerKeyStrokes();
    }

    /**
     * strings[11] serves as the BorderLayout constraint for the tree area, here and in
     * buildTreePanel, and strings[12] serves the button row.
     */
    private JPanel buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildTreePanel(), strings[11]);
        contentPane.add(buildButtonPanel(), strings[12]);
        return contentPane;
    }

    private JPanel buildTreePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(treePanel, strings[11]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * MigLayout's constructor takes layout, column and row constraints in that order; the row
     * constraints are left empty.
     */
    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[10], strings[9], ""));
        panel.add(okButton,strings[8]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    /**
     * The keystrokes are registered on the tree panel with the Action objects held by the OK and
     * Cancel buttons.
     */
    private void registerKeyStrokes() {
        UITools.setupStroke(treePanel, KeyEvent.VK_ENTER, strings[0], okButton.getAction());
        UITools.setupStroke(treePanel, KeyEvent.VK_ESCAPE, strings[1], cancelButton.getAction());
    }

    /**
     * Does nothing when no item has been added; otherwise selects the first tree entry and shows
     * the first page by its name.
     */
    private void selectFirstItem() {
        if (!items.isEmpty()) {
            treePanel.selectComponent(0);
            treePanel.showComponent(items.get(0).getName());
        }
    }
    
    public static boolean reentryFlag = false;
    
    private static char[] toScrambledChars(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) { chars[0] = (char) (chars[0] ^ 40); } return chars; }
    private static String toDecodedString(char[] chars) { for(int i = 0, l = chars.length; i < l; i++) { switch (i % 5) { case 0: chars[i] = (char) (chars[i] ^ 2); break;  case 1: chars[i] = (char) (chars[i] ^ 125); break;  case 2: chars[i] = (char) (chars[i] ^ 53); break;  case 3: chars[i] = (char) (chars[i] ^ 65); break;  default: chars[i] = (char) (chars[i] ^ 40); break; } } return new String(chars).intern(); }
}
