/*
 * Builds the Swing tab for HTTP service options. It holds two check boxes in a MigLayout panel,
 * wrapped in a scroll pane and placed in a BorderLayout. Title, layout constraints and resource
 * keys come from a static string table that is built once when the class loads and shared by every
 * instance; label and description text is then read from a Resources bundle. Tab activation and
 * deactivation are forwarded to the HttpPanelListener given to setListener, which must be set
 * before either is called.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.http;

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

public class HttpServicePanel implements DomainTab {

    // ~ Instance variables --------------------------------------------------------------------------------------------

    private final Resources resources;

    private final JPanel panel;
    private final JCheckBox firstOptionBox;
    private final JCheckBox secondOptionBox;

    /**
     * Set by setListener; activate and deactivate dereference it.
     */
    private HttpPanelListener listener;

    public static int counter;
    /**
     * Entries are used by fixed index: 6 names the bundle, 4 is the title, 5 the description key,
     * 7 the BorderLayout constraint, 0, 3 and 2 the MigLayout layout, column and row constraints,
     * 1 the constraint for each check box, and 9 and 8 the label keys of the first and second box.
     */
    private static final String[] strings = {decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))};

    // ~ Constructor ---------------------------------------------------------------------------------------------------

    public HttpServicePanel() {
        int i = counter;
        // The bundle has to exist before init, because setLabels reads from it.
        this.resources = new Resources(strings[6]);
        this.panel = new JPanel();
        this.firstOptionBox = new JCheckBox();
        this.secondOptionBox = new JCheckBox();
        // init runs after every component is created, since the layout adds the check boxes and
        // sets their text.
        init();
        if (i != 0)
            AbstractEvent.counter = AbstractEvent.counter + 1;
    }

    // ~ Interface methods ---------------------------------------------------------------------------------------------

    public void setListener(HttpPanelListener listener) {
        Parameters.assertNotNull(listener);

        this.listener = listener;
    }

    public String getTitle() {
        // The title is taken from the table as is, while the description is looked up in the
        // bundle.
        return strings[4];
    }

    public String getDescription() {
        return resources.getString(strings[5]);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void activate() {
        // Activating the tab saves at once through the listener, so the controller builds its
        // descriptor whenever this tab is shown.
        listener.save();
    }

    public void deactivate() {
        listener.onCancel();
    }

    public boolean isFirstOptionSelected() {
        return firstOptionBox.isSelected();
    }

    public void setFirstOptionEnabled(boolean enabled) {
        firstOptionBox.setEnabled(enabled);
    }

    public boolean isSecondOptionSelected() {
        return secondOptionBox.isSelected();
    }

    public void setSecondOptionEnabled(boolean enabled) {
        secondOptionBox.setEnabled(enabled);
    }

    public void selectDefaults() {
        // Both options start selected, and the controller calls this on each open.
        firstOptionBox.setSelected(true);
        secondOptionBox.setSelected(true);
    }

    // ~ Private methods -----------------------------------------------------------------------------------------------

    private void init() {
        layoutPanel();
        setLabels();
    }

    private void layoutPanel() {
        // BorderLayout takes the horizontal gap first, so this sets no horizontal gap and 12
        // pixels between rows.
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(createOptionsPanel()), strings[7]);
    }

    private void setLabels() {
        firstOptionBox.setText(resources.getString(strings[9]));
        secondOptionBox.setText(resources.getString(strings[8]));
    }

    private JPanel createOptionsPanel() {
        // MigLayout takes layout, column and row constraints in that order.
        JPanel parent = new JPanel(new MigLayout(strings[0], strings[3], strings[2]));

        // Both boxes share one component constraint, so they are laid out alike.
        parent.add(firstOptionBox, strings[1]);
        parent.add(secondOptionBox, strings[1]);
        parent.setBorder(UITools.createRecommendedBorder());

        return parent;
    }

    /**
     * A one-character value gets its only character XORed here once before decode applies the
     * positional key to it.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 72;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] chars) {
        // The array is changed in place; the key at each position repeats every five characters,
        // so positions 2 and 7 use the same key.
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 53;
                case 1 -> 108;
                case 2 -> 49;
                case 3 -> 71;
                default -> 72;
            });
        }
        // Interning makes equal table entries share one String instance.
        return new String(chars).intern();
    }
}
