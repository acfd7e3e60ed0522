/*
 * Abstract base for modal wizard dialogs whose pages sit in a CardLayout keyed by page title,
 * above a row of back, next, finish and cancel buttons. The constructor builds everything through
 * initialize, which calls the subclass's buildContent before the subclass constructor body runs.
 * show stores the DomainItemListener and blocks on the modal dialog until hide disposes it; button
 * presses and window closing are forwarded to that listener with this dialog. Subclasses drive the
 * buttons through updateNavigation and render progress in refreshStatus.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractWizardDialog implements PageContainer {

    /**
     * Resolved once at class load; index 8 names the resource bundle, and the other entries are
     * resource keys and layout constraints.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public static int stateCounter;

    protected final Resources resources;
    protected final JDialog dialog;
    protected final CardLayout cardLayout;
    protected final JPanel cardPanel;
    protected final JButton backButton;
    protected final JButton nextButton;
    protected final JButton finishButton;
    protected final JButton cancelButton;
    /**
     * Null until show assigns it; the handlers use it without a check, and they can only fire once
     * show has made the dialog visible.
     */
    protected DomainItemListener controller;

    public AbstractWizardDialog(Component parent) {
        resources = new Resources(strings[8]);
        dialog = UITools.createDialog(parent);
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        backButton = new JButton();
        nextButton = new JButton();
        finishButton = new JButton();
        cancelButton = new JButton();
        // Calls overridable methods from the constructor, so subclass fields are still unassigned
        // when buildContent and the other steps run.
        initialize();
    }

    public void show(DomainItemListener controller) {
        Parameters.assertNotNull(controller);
        this.controller = controller;
        // Centred over the owning window on every show, not just the first.
        dialog.setLocationRelativeTo(dialog.getParent());
        // Blocks here because the dialog is modal, and returns only after hide disposes the dialog
        // or it is otherwise hidden.
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * The page title is the card key, so titles must be unique for showPage to reach each page.
     */
    public void addPage(WizardPage tab) {
        cardPanel.add(tab.getComponent(), tab.getTitle());
    }

    public void showPage(WizardPage tab) {
        cardLayout.show(cardPanel, tab.getTitle());
    }

    /**
     * Pages are counted from 1: for page 1 of 3 only next is enabled, for page 2 of 3 back and
     * next, and for page 3 of 3 back and finish; a one-page wizard enables only finish. Cancel is
     * never touched.
     */
    public void updateNavigation(int page, int total) {
        refreshStatus(page, total);
        backButton.setEnabled(page > 1);
        nextButton.setEnabled(page < total);
        finishButton.setEnabled(page == total);
    }

    /**
     * Each navigation handler reports to a different listener callback: back to itemAdded, next to
     * itemRemoved, finish to itemChanged and cancel to itemSelected, always passing this dialog.
     */
    protected void onBack() {
        controller.itemAdded(this);
    }

    protected void onNext() {
        controller.itemRemoved(this);
    }

    protected void onFinish() {
        controller.itemChanged(this);
    }

    protected void onCancel() {
        controller.itemSelected(this);
    }

    protected abstract void refreshStatus(int page, int total);

    protected abstract void buildContent();

    protected void initialize() {
        // Buttons start disabled so that nothing but cancel can be pressed before the first
        // updateNavigation.
        disableButtons();
        configureDialog();
        applyTexts();
        addListeners();
    }

    protected void disableButtons() {
        backButton.setEnabled(false);
        nextButton.setEnabled(false);
        finishButton.setEnabled(false);
    }

    protected void configureDialog() {
        dialog.setContentPane(buildContentPane());
        // Closing the window does nothing by itself; EditDialogCloseAdapter turns it into
        // onCancel.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        // Runs after the content pane exists, so subclasses can add pages to cardPanel here.
        buildContent();
    }

    protected void applyTexts() {
        boolean allowInput = DomainLists.singleItemMode;
        backButton.setText(resources.getString(strings[1]));
        backButton.setMnemonic(resources.getChar(strings[5]));
        nextButton.setText(resources.getString(strings[4]));
        nextButton.setMnemonic(resources.getChar(strings[3]));
        // Widths are equalised in pairs: back with next, and finish with cancel.
        UITools.makeSameWidth(backButton, nextButton);
        finishButton.setText(resources.getString(strings[0]));
        finishButton.setMnemonic(resources.getChar(strings[7]));
        cancelButton.setText(resources.getString(strings[2]));
        cancelButton.setMnemonic(resources.getChar(strings[6]));
        UITools.makeSameWidth(finishButton, cancelButton);
        if (AbstractEvent.eventCounter != 0) {
            DomainLists.singleItemMode = !allowInput;
        }
    }

    protected void addListeners() {
        dialog.addWindowListener(new EditDialogCloseAdapter(this));
        backButton.addActionListener(new BackActionListener(this));
        nextButton.addActionListener(new NextActionListener(this));
        finishButton.addActionListener(new FinishActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
    }

    private Container buildContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        cardPanel.setBorder(new ButtomEtchedBorder());
        panel.add(cardPanel, strings[9]);
        panel.add(buildButtonPanel(), strings[10]);
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[12], ""));
        panel.add(backButton, strings[11]);
        panel.add(nextButton);
        panel.add(finishButton, strings[13]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '4');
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
            // Per-index XOR as in the other classes, with keys 29, 110, 16 and 76 for slots 0 to 3
            // and 52 for slot 4; index 8 gives slot 3 and key 76.
            int slot = index % 5;
            int key = 52;
            switch (slot) {
                case 0: {
                    key = 29;
                    break;
                }
                case 1: {
                    key = 110;
                    break;
                }
                case 2: {
                    key = 16;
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
