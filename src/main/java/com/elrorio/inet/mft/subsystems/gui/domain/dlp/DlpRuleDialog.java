package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class DlpRuleDialog {

    private static final String[] strings;
    private static final Dimension size;
    private final ClipboardMenuController clipboardMenuController;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel titleLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel descriptionLabel;
    private final JRadioButton fileNameRadio;
    private final JRadioButton fileContentsRadio;
    private final JLabel scopeLabel;
    private final JTextArea patternArea;
    private final JButton okButton;
    private final JButton cancelButton;
    private TriggerOkListener listener;

    public DlpRuleDialog(Component owner, ClipboardMenuController clipboardMenuController) {
        int flag = DlpFlags.flag;
        Parameters.assertNotNull(clipboardMenuController);
        this.clipboardMenuController = clipboardMenuController;
        this.resources = new Resources(strings[18]);
        this.dialog = UITools.createDialog(owner);
        this.titleLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.descriptionLabel = new JLabel();
        this.fileNameRadio = new JRadioButton();
        this.fileContentsRadio = new JRadioButton();
        this.scopeLabel = new JLabel();
        this.patternArea = new JTextArea(3, 20);
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        initComponents();
        if (AbstractEvent.counter != 0) {
            flag++;
            DlpFlags.flag = flag;
        }
    }

    public void setListener(TriggerOkListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close() {
        this.dialog.dispose();
    }

    public void setTitle(String title) {
        dialog.setTitle(resources.getString(strings[19], title));
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }
    
    public DlpRule.Scope getScope() {
        return fileNameRadio.isSelected()? DlpRule.Scope.FILE_NAME : DlpRule.Scope.FILE_CONTENTS;
    }
    
    public void setScope(DlpRule.Scope scope) {
        fileNameRadio.setSelected(scope==DlpRule.Scope.FILE_NAME);
        fileContentsRadio.setSelected(scope==DlpRule.Scope.FILE_CONTENTS);
    }

    public String getPattern() {
        return patternArea.getText();
    }

    public void setPattern(String description) {
        patternArea.setText(description);
    }

    protected void onOk() {
        listener.onSave(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    private void initComponents() {
        configureTextArea();
        configureDialog();
        configureLabels();
        bindListeners();
        selectDefaultScope();
    }

    private void configureTextArea() {
        this.patternArea.setLineWrap(true);
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
    }

    private void configureLabels() {
        titleLabel.setText(resources.getString(strings[4]));
        nameLabel.setText(resources.getString(strings[2]));
        descriptionLabel.setText(resources.getString(strings[3]));
        fileNameRadio.setText(resources.getString(strings[8]));
        fileContentsRadio.setText(resources.getString(strings[5]));
        scopeLabel.setText(resources.getString(strings[7]));
        okButton.setText(resources.getString(strings[11]));
        okButton.setMnemonic(resources.getChar(strings[10]));
        cancelButton.setText(resources.getString(strings[9]));
        cancelButton.setMnemonic(resources.getChar(strings[6]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindListeners() {
        UITools.group(fileNameRadio, fileContentsRadio);
        dialog.addWindowListener(new WindowCloseListener(this));
        okButton.addActionListener(new NameInputPresenter(this));
        cancelButton.addActionListener(new TriggerInputDialog(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[1], okButton);
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[0], cancelButton);
        clipboardMenuController.bind(nameField);
        clipboardMenuController.bind(patternArea);
    }

    private void selectDefaultScope() {
        fileContentsRadio.setSelected(true);
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createTitlePanel(), strings[15]);
        panel.add(createFormPanel(), strings[16]);
        panel.add(createButtonPanel(), strings[17]);

        return panel;
    }

    private JPanel createTitlePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(titleLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[24], strings[25]));

        panel.add(nameLabel);
        panel.add(nameField, strings[22]);
        panel.add(descriptionLabel);
        panel.add(fileContentsRadio, strings[20]);
        panel.add(fileNameRadio, strings[23]);
        panel.add(scopeLabel, strings[22]);
        panel.add(new JScrollPane(patternArea), strings[21]);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[12], ""));

        panel.add(okButton, strings[13]);
        panel.add(cancelButton);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private static char[] toXorChars(String s){
    	char[] chars=s.toCharArray();
    	if(chars.length<2){
    		chars[0]^=0x79;
    	}
    	return chars;
    }
    // XOR-decodes an obfuscated string literal.
    private static String decrypt(char[] ch){
    	int numRead;
		char[] buf=ch;
    	for(int x=0;(numRead=buf.length)>x;x++){
    		char b=buf[x];
    		switch(x%5){
    		case 0:b=(char)(b^'\u0006');break;
    		case 1:b=(char)(b^'6');break;
    		case 2:b=(char)(b^'@');break;
    		case 3:b=(char)(b^'h');break;
    		case 4:b=(char)(b^'y');break;
    		}
    		buf[x]=b;
    	}
    	return new String(buf).intern();
    }
    
    static{
    	strings=new String[]{
    			decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars("")),
    	    	decrypt(toXorChars(""))
    	};
    	size = new Dimension(400, 320);
    }
}
