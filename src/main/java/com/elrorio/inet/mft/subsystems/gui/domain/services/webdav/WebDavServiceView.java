/*
 * Swing tab that holds two checkboxes in a scrollable options panel, with its description and
 * checkbox labels looked up in a Resources bundle. The constructor builds and lays out the widgets
 * once. A caller then attaches a listener, and must do so before activate or deactivate, because
 * both call it without a check. activate forwards to the listener's onSave and deactivate to
 * onCancel, so the presenter reads the checkbox states when the tab is activated. Fixed texts come
 * from a static table that is filled when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.webdav;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainTab;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class WebDavServiceView implements DomainTab {

    //<constants> ------------------------------------------------------------
    
    private final Resources resources;
    
    //<fields> ---------------------------------------------------------------
    
    private final JPanel panel;
    
    private final JCheckBox firstOption;
    private final JCheckBox secondOption;
    
    private WebDavViewListener listener;
    
    //<init> -----------------------------------------------------------------
    
    public WebDavServiceView() {
        
        int count = instanceCount;
        // The bundle is created before init runs, because setLabels reads the checkbox texts from
        // it.
        resources = new Resources(strings[9]);
        
        panel = new JPanel();
        firstOption = new JCheckBox();
        secondOption = new JCheckBox();
        
        // init runs only after the panel and both checkboxes exist, because it places and labels
        // them.
        init();
        if (count != 0) {
            int eventCount = AbstractEvent.counter;
            eventCount++;
            AbstractEvent.counter = eventCount;
        }
    }
    
    //<methods> --------------------------------------------------------------

    public void setListener(WebDavViewListener listener) {

        // Null listeners are rejected; a later call replaces the earlier listener.
        Parameters.assertNotNull(listener);
        this.listener = listener; 
    }
    
    public String getTitle() {

        // The title comes straight from the static table, while the description is looked up in
        // the bundle.
        return strings[4];
    }

    public String getDescription() {
        
        return resources.getString(strings[1]);
    }

    public JComponent getComponent() {

        return panel;
    }

    public void activate() {

        // This throws if setListener has not been called yet.
        listener.onSave();
    }

    public void deactivate() {

        listener.onCancel();
    }
    
    public boolean isFirstSelected() {
        
        return firstOption.isSelected();
    }
    
    public void setFirstEnabled(boolean value) {
        
        // Disabling only blocks user interaction; isFirstSelected still reports the box's selected
        // state.
        firstOption.setEnabled(value);
    }

    public boolean isSecondSelected() {
     
        return secondOption.isSelected();
    }
    
    public void setSecondEnabled(boolean value) {
        
        secondOption.setEnabled(value);
    }
    
    public void selectAll() {
     
        // The presenter calls this on open, so both options start checked.
        firstOption.setSelected(true);
        secondOption.setSelected(true);
    }

    
    private void init() {

        layoutPanel();
        setLabels();
    }
    
    private void layoutPanel() {

        panel.setLayout(new BorderLayout(0, 12));
        // The options panel is wrapped in a scroll pane so it stays reachable when the tab is
        // smaller than its content.
        panel.add(new JScrollPane(createOptionsPanel()), strings[0]);
    }
    
    private void setLabels() {
        
        firstOption.setText(resources.getString(strings[2]));
        secondOption.setText(resources.getString(strings[3]));
    }
    
    //<helpers> --------------------------------------------------------------
    
    private JPanel createOptionsPanel() {
        
        // This local panel shadows the field; it is a separate MigLayout panel that holds both
        // checkboxes under the same constraint.
        JPanel panel = new JPanel(new MigLayout(strings[6], strings[8], strings[5]));
        panel.add(firstOption, strings[7]);
        panel.add(secondOption, strings[7]);
        
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Strings are stored masked and unmasked when the class is loaded.
    private static char[] prepare(String value) {

        // Turns the stored text into a mutable char array for decode; a one-char value also has
        // its first char XORed with an extra mask.
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decode(char[] chars) {

        // Each char is XORed with a key that repeats every five positions; the result is interned
        // so equal texts share one instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 14; break;
                case 1: key = 42; break;
                case 2: key = 59; break;
                case 3: key = 80; break;
                default: key = 51; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //<static> ---------------------------------------------------------------

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

    public static int instanceCount = 0;
}
