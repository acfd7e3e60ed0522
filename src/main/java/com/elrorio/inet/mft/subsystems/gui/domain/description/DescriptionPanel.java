/*
 * Swing tab content for editing a description: a line-wrapping text area under a label, with OK
 * and Cancel buttons below. Button presses reach a single DescriptionListener through onOk and
 * onCancel. The controller reads and writes the text through getDescription, setDescription and
 * clear. Labels, mnemonics, bundle name and layout constraints all come from the static strings
 * table, which the class initializer fills once. setListener must be called before any button is
 * pressed, because both handlers call the listener without a check.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.description;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class DescriptionPanel implements TabItem {

    /**
     * Lookup table used only by index. Entry 9 names the resource bundle; the others are bundle
     * keys or layout constraints.
     */
    private static final String[] strings;
    private final ClipboardMenuController clipboardMenuController;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel label;
    private final JTextArea textArea;
    private final JButton okButton;
    private final JButton cancelButton;
    private DescriptionListener listener;
    // Shared state flag, also toggled by DescriptionController.
    public static boolean flag;

    /**
     * Every component field is created before initComponents runs, because the configuration steps
     * dereference all of them.
     */
    public DescriptionPanel(ClipboardMenuController clipboardMenuController) {
        boolean currentFlag = flag;
        Parameters.assertNotNull(clipboardMenuController);
        this.clipboardMenuController = clipboardMenuController;
        this.resources = new Resources(strings[9]);
        this.panel = new JPanel();
        this.label = new JLabel();
        // 10 rows by 20 columns sets the area's preferred size inside its scroll pane.
        this.textArea = new JTextArea(10, 20);
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        initComponents();
        if (currentFlag) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    public void setListener(DescriptionListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    /**
     * Looked up in the bundle on every call rather than cached.
     */
    public String getTitle() {
        return resources.getString(strings[5]);
    }

    /**
     * Returns the same panel on every call; nothing is rebuilt.
     */
    public JComponent initialize() {
        return this.panel;
    }

    public String getDescription() {
        return textArea.getText();
    }

    public void setDescription(String description) {
        this.textArea.setText(description);
    }

    /**
     * Empties the text but keeps the listener, so the panel can be reopened with a new
     * description.
     */
    public void clear() {
        this.textArea.setText("");
    }

    protected void onOk() {
        listener.save(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    /**
     * Listeners are attached last, after the components have been laid out and labelled.
     */
    private void initComponents() {
        configureTextArea();
        layoutPanels();
        configureButtons();
        addListeners();
    }

    private void configureTextArea() {
        this.textArea.setLineWrap(true);
    }

    private void layoutPanels() {
        // Zero gaps; entries 15 and 14 are the BorderLayout regions for the text block and the
        // button row.
        this.panel.setLayout(new BorderLayout(0, 0));
        this.panel.add(createTextPanel(), strings[15]);
        this.panel.add(createButtonPanel(), strings[14]);
    }

    private void configureButtons() {
        label.setText(this.resources.getString(strings[3]));
        okButton.setText(resources.getString(strings[4]));
        okButton.setMnemonic(resources.getChar(strings[2]));
        cancelButton.setText(resources.getString(strings[0]));
        cancelButton.setMnemonic(resources.getChar(strings[1]));
        // Gives both buttons the wider of their two preferred widths so the row stays even.
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        // Adds the shared clipboard popup menu to the text area.
        clipboardMenuController.bind(textArea);
    }

    private JComponent createTextPanel() {
        // MigLayout takes layout, column and row constraints in that order.
        JPanel pane = new JPanel(new MigLayout(strings[7], strings[10], strings[13]));
        pane.add(label, strings[11]);
        pane.add(new JScrollPane(textArea), strings[12]);

        pane.setBorder(UITools.createDataBorder());

        return pane;
    }

    private JPanel createButtonPanel() {
        // Reuses the same layout constraint as the text panel and leaves row constraints empty.
        JPanel pane = new JPanel(new MigLayout(strings[7], strings[8], ""));

        // Only OK gets a cell constraint; Cancel takes the default next cell.
        pane.add(okButton, strings[6]);
        pane.add(cancelButton);

        pane.setBorder(UITools.createRecommendedBorder());

        return pane;
    }
    /**
     * Turns the literal into a char array; a single-character literal also has its one char XORed
     * with 0x2f before decrypt runs.
     */
    private static char[] toXorChars(String s){
    	char[] chars=s.toCharArray();
    	if(chars.length<2){
    		chars[0]^=0x2f;
    	}
    	return chars;
    }
    // XOR-decodes an obfuscated string literal.
    private static String decrypt(char[] ch){
    	int numRead;
		char[] buf=ch;
    	// Works in place: each char is XORed with one of five key chars chosen by its index mod 5,
    	// so the key repeats every five positions. For example, index 7 gives 7 % 5 = 2 and uses
    	// '&'.
    	for(int x=0;(numRead=buf.length)>x;x++){
    		char b=buf[x];
    		switch(x%5){
    		case 0:b=(char)(b^'Z');
    			break;
    		case 1:b=(char)(b^'i');
    			break;
    		case 2:b=(char)(b^'&');
    			break;
    		case 3:b=(char)(b^'O');
    			break;
    		case 4:b=(char)(b^'/');
    			break;
    		}
    		buf[x]=b;
    	}
    	// Interning returns the canonical instance, so equal results share one String object.
    	return new String(buf).intern();
    }
    
    static{
    	// Runs once at class load, before any constructor, and fills all 16 slots that the
    	// instance code indexes.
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
    	    	decrypt(toXorChars(""))
    	};
    }
}
