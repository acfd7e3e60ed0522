package com.elrorio.inet.mft.subsystems.gui.menu.about;

import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AboutDialog {
    private static final Dimension dialogSize = new Dimension(400, 200);
    private static final Icon logoIcon = new ImageIcon(AboutDialog.class.getResource(AboutDialog.decrypt(AboutDialog.toChars(""))), (String)"");
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel iconLabel;
    private final JLabel messageLabel;
    private final JLabel versionLabel;
    private final JLabel copyrightLabel;
    private final JButton closeButton;
    private AboutPresenter listener;
    public static boolean trackingFlag;
    private static final String[] strings;

    public AboutDialog(Component parent) {
        boolean flag = trackingFlag;
        this.resources = new Resources(strings[0]);
        this.dialog = UITools.createDialog(parent);
        this.iconLabel = new JLabel();
        this.messageLabel = new JLabel();
        this.versionLabel = new JLabel();
        this.copyrightLabel = new JLabel();
        this.closeButton = new JButton();
        this.initialize();
        if (flag) {
            int count = AbstractEvent.breakRequested;
            AbstractEvent.breakRequested = count + 1;
        }
    }

    public void show(AboutPresenter listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        this.dialog.setLocationRelativeTo(this.dialog.getParent());
        this.dialog.setVisible(true);
    }

    public void close() {
        this.dialog.dispose();
    }

    public JDialog getDialog() {
        return this.dialog;
    }

    public void setVersion(String version) {
        this.versionLabel.setText(this.resources.getString(strings[1], version));
    }

    public void setCopyright(String owner) {
        String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
        String message = this.resources.getString(strings[6], year, owner);
        this.copyrightLabel.setText(message);
    }

    protected void onCloseRequested() {
        this.listener.onClose(this);
    }

    protected void onLinkClicked(MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            this.listener.openLink(this);
        }
    }

    private void initialize() {
        this.configureDialog();
        this.configureComponents();
        this.addListeners();
    }

    private void configureDialog() {
        this.dialog.setContentPane(this.createContentPane());
        this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.dialog.setModal(true);
        this.dialog.setSize(dialogSize);
    }

    private void configureComponents() {
        this.dialog.setTitle(this.resources.getString(strings[4]));
        this.iconLabel.setIcon(logoIcon);
        this.messageLabel.setText(this.resources.getString(strings[2]));
        this.closeButton.setText(this.resources.getString(strings[5]));
        this.closeButton.setMnemonic(this.resources.getChar(strings[3]));
    }

    private void addListeners() {
        this.dialog.addWindowListener(new SpaceKeyTriggerAdapter(this));
        this.closeButton.addActionListener(new CloseButtonListener(this));
        this.copyrightLabel.addMouseListener(new SpaceKeyClearAdapter(this));
    }

    private Container createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(this.createHeaderPanel(), strings[8]);
        contentPane.add(this.createButtonPanel(), strings[7]);
        return contentPane;
    }

    private Component createHeaderPanel() {
        JPanel headerPanel = new JPanel(new MigLayout(strings[10], strings[15], strings[12]));
        headerPanel.add((Component)this.iconLabel, strings[16]);
        headerPanel.add((Component)this.messageLabel, strings[14]);
        headerPanel.add((Component)this.versionLabel, strings[14]);
        headerPanel.add((Component)this.copyrightLabel, strings[13]);
        headerPanel.setBorder(UITools.createDataBorder());
        return headerPanel;
    }

    private Component createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[10], strings[9], ""));
        buttonPanel.add((Component)this.closeButton, strings[11]);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private static char[] toChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] = (char)(array[0] ^ 59);
        }
        return array;
    }

    // Decodes an encoded string literal with a repeating five-key XOR.
    private static String decrypt(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        int index = 0;
        while (index < (length = chars.length)) {
            char key;
            switch (index % 5) {
                case 0: {
                    key = '\'';
                    break;
                }
                case 1: {
                    key = '\u000b';
                    break;
                }
                case 2: {
                    key = '0';
                    break;
                }
                case 3: {
                    key = 'w';
                    break;
                }
                default: {
                    key = ';';
                }
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{AboutDialog.decrypt(AboutDialog.toChars("")),
                AboutDialog.decrypt(AboutDialog.toChars("")),
                AboutDialog.decrypt(AboutDialog.toChars("")),
                AboutDialog.decrypt(AboutDialog.toChars("")),
                AboutDialog.decrypt(AboutDialog.toChars("")), AboutDialog.decrypt(AboutDialog.toChars("")),
                AboutDialog.decrypt(AboutDialog.toChars("")), AboutDialog.decrypt(AboutDialog.toChars("")),
                AboutDialog.decrypt(AboutDialog.toChars("")), AboutDialog.decrypt(AboutDialog.toChars("")),
                AboutDialog.decrypt(AboutDialog.toChars("")), AboutDialog.decrypt(AboutDialog.toChars("")), AboutDialog.decrypt(AboutDialog.toChars("")),
                AboutDialog.decrypt(AboutDialog.toChars("")), AboutDialog.decrypt(AboutDialog.toChars("")),
                AboutDialog.decrypt(AboutDialog.toChars("")),
                AboutDialog.decrypt(AboutDialog.toChars(""))};
    }
}
