/*
 * Modal dialog showing a domain's components in a ComponentTreePanel, with start, stop, pause,
 * resume and close buttons below. Items are added to the tree and remembered in order; show stores
 * the DomainDialogListener, selects the first item and then blocks until hide disposes the dialog.
 * updateState sets the title and decides which of the four control buttons are enabled for a
 * DomainState. Every button, Escape in the tree and the window's close box forward to the
 * listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.subsystems.gui.DomainState;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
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

public class DomainDialog {

    /**
     * 800 by 600 pixels, applied on every construction in configureDialog.
     */
    private static final Dimension DEFAULT_SIZE;
    /**
     * Resolved once at class load; index 4 names the resource bundle and index 0 is a prefix for
     * state label keys.
     */
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    static {
        DEFAULT_SIZE = new Dimension(800, 600);
    }

    private final Resources resources;
    private final JDialog dialog;
    private final ComponentTreePanel treePanel;
    private final JButton startButton;
    private final JButton stopButton;
    private final JButton pauseButton;
    private final JButton resumeButton;
    private final JButton closeButton;
    /**
     * Added items in insertion order; only the first element is read, by selectFirstItem.
     */
    private final List<ComponentTree.Item> items;
    /**
     * Null until show assigns it; the handlers use it unchecked and can only fire after show makes
     * the modal dialog visible.
     */
    private DomainDialogListener controller;

    public DomainDialog(Component parent) {
        resources = new Resources(strings[4]);
        dialog = UITools.createDialog(parent);
        treePanel = new ComponentTreePanel();
        startButton = new JButton();
        stopButton = new JButton();
        pauseButton = new JButton();
        resumeButton = new JButton();
        closeButton = new JButton();
        items = new LinkedList<ComponentTree.Item>();
        initialize();
    }

    public void show(DomainDialogListener controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
        // Done before the dialog becomes visible, because setVisible blocks on a modal dialog.
        selectFirstItem();
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void addItem(ComponentTree.Item item) {
        treePanel.addNode(item);
        // The tree is expanded down to each added item so the item is visible straight away.
        treePanel.expandPathTo(item);
        items.add(item);
    }

    public void updateState(String domainName, DomainState state) {
        // The title comes from a format resource filled with the domain name and the localized
        // label whose key is the prefix followed by the state's string form.
        dialog.setTitle(resources.getString(strings[1], domainName, resources.getString(strings[0] + state)));
        // Enablement by state: STOPPED enables only start, RUNNING enables stop and pause, PAUSED
        // enables stop and resume, and any other state enables only stop. Close is never disabled.
        startButton.setEnabled(state == DomainState.STOPPED);
        stopButton.setEnabled(state != DomainState.STOPPED);
        pauseButton.setEnabled(state == DomainState.RUNNING);
        resumeButton.setEnabled(state == DomainState.PAUSED);
    }

    protected void showSelectedComponent() {
        treePanel.showComponent(treePanel.getSelectedNodeName());
    }

    /**
     * Each control button goes to one listener callback: start to onStartRequested, stop to
     * onStopRequested, pause to onRestartRequested and resume to onDeleteRequested, while close
     * and window closing go to onShutdown.
     */
    protected void onStart() {
        controller.onStartRequested(this);
    }

    protected void onStop() {
        controller.onStopRequested(this);
    }

    protected void onPause() {
        controller.onRestartRequested(this);
    }

    protected void onResume() {
        controller.onDeleteRequested(this);
    }

    protected void onClose() {
        controller.onShutdown(this);
    }

    private void initialize() {
        disableButtons();
        configureDialog();
        applyTexts();
        addListeners();
    }

    private void disableButtons() {
        // Until the first updateState only the close button is usable.
        startButton.setEnabled(false);
        stopButton.setEnabled(false);
        pauseButton.setEnabled(false);
        resumeButton.setEnabled(false);
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // Closing by the window frame is routed through DomainDialogCloseAdapter to onClose
        // instead of closing directly.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    private void applyTexts() {
        startButton.setText(resources.getString(strings[17]));
        startButton.setMnemonic(resources.getChar(strings[19]));
        stopButton.setText(resources.getString(strings[15]));
        stopButton.setMnemonic(resources.getChar(strings[12]));
        pauseButton.setText(resources.getString(strings[10]));
        pauseButton.setMnemonic(resources.getChar(strings[13]));
        resumeButton.setText(resources.getString(strings[11]));
        resumeButton.setMnemonic(resources.getChar(strings[16]));
        // The four control buttons share one width; close keeps its own.
        UITools.makeSameWidth(startButton, stopButton, pauseButton, resumeButton);
        closeButton.setText(resources.getString(strings[18]));
        closeButton.setMnemonic(resources.getChar(strings[14]));
    }

    private void addListeners() {
        dialog.addWindowListener(new DomainDialogCloseAdapter(this));
        treePanel.addTreeSelectionListener(new DomainTreeSelectionListener(this));
        startButton.addActionListener(new StartActionListener(this));
        stopButton.addActionListener(new StopActionListener(this));
        pauseButton.addActionListener(new PauseActionListener(this));
        resumeButton.addActionListener(new ResumeActionListener(this));
        closeButton.addActionListener(new CloseActionListener(this));
        // Escape pressed in the tree panel is bound, under a key name from the table, to the close
        // button's Action.
        UITools.setupStroke(treePanel, KeyEvent.VK_ESCAPE, strings[5], closeButton.getAction());
    }

    private JPanel buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildTreePanel(), strings[3]);
        panel.add(buildButtonPanel(), strings[2]);
        return panel;
    }

    private JPanel buildTreePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        // Uses the same constraint, strings[3], that the outer panel uses for this wrapper.
        panel.add(treePanel, strings[3]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[6], strings[8], ""));
        panel.add(startButton, strings[7]);
        panel.add(stopButton);
        panel.add(pauseButton);
        panel.add(resumeButton);
        // Start and close take their own layout constraints from the table; the other buttons
        // follow with default cell settings.
        panel.add(closeButton, strings[9]);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private void selectFirstItem() {
        // With no items nothing is selected or shown; otherwise tree row 0 is selected and the
        // first added item's component is shown by its name.
        if (!items.isEmpty()) {
            treePanel.selectComponent(0);
            treePanel.showComponent(items.get(0).getName());
        }
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\"');
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] string) {
        int length = string.length;
        int index = 0;
        while (length > index) {
            int current = index;
            char[] buffer = string;
            int position = current;
            char original = buffer[position];
            // Per-index XOR with keys 47, 10, 1 and 76 for slots 0 to 3 and 34 for slot 4; for
            // example index 9 gives slot 4 and key 34.
            int slot = index % 5;
            int key = 34;
            switch (slot) {
                case 0: {
                    key = 47;
                    break;
                }
                case 1: {
                    key = 10;
                    break;
                }
                case 2: {
                    key = 1;
                    break;
                }
                case 3: {
                    key = 76;
                    break;
                }
            }
            buffer[position] = (char) (original ^ key);
            ++index;
        }
        return new String(string).intern();
    }
}
