/*
 * Builds the Swing tab where time access is switched on and, for each weekday, a tick box with
 * start and end time spinners defines an allowed window. The getters turn a ticked day into a
 * DayTimeAccessRule from the spinners' millisecond values and return null for an unticked day; the
 * setters tick a day and load a rule's times into it. The constructor creates every component and
 * then builds the layout, texts and bindings once. The OK and Cancel buttons forward to the
 * listener, which setListener must supply before either is pressed, and reset returns every
 * control to its unticked full-day state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.security.access.DayTimeAccessRule;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class TimeAccessPanel implements TabItem {

    /**
     * The default window for every day runs from offset zero up to one millisecond below the
     * 24-hour value. A day ticked after reset therefore gives start < end and passes the
     * controller's check.
     */
    private static final Date minTime = new Date(0L);
    private static final Date maxTime = new Date(Time.hours(24L).toMillis() - 1L);

    /**
     * This bundle, named by one entry of the string table, supplies the tab title, every label and
     * button text and both mnemonics.
     */
    private final com.elrorio.util.Resources resources;

    private final JPanel panel;
    private final JCheckBox enabledBox;
    private final TitledBorder border;
    private final JCheckBox mondayBox;
    private final JLabel mondayFromLabel;
    private final TimeSpinner mondayStart;
    private final JLabel mondayToLabel;
    private final TimeSpinner mondayEnd;
    private final JCheckBox tuesdayBox;
    private final JLabel tuesdayFromLabel;
    private final TimeSpinner tuesdayStart;
    private final JLabel tuesdayToLabel;
    private final TimeSpinner tuesdayEnd;
    private final JCheckBox wednesdayBox;
    private final JLabel wednesdayFromLabel;
    private final TimeSpinner wednesdayStart;
    private final JLabel wednesdayToLabel;
    private final TimeSpinner wednesdayEnd;
    private final JCheckBox thursdayBox;
    private final JLabel thursdayFromLabel;
    private final TimeSpinner thursdayStart;
    private final JLabel thursdayToLabel;
    private final TimeSpinner thursdayEnd;
    private final JCheckBox fridayBox;
    private final JLabel fridayFromLabel;
    private final TimeSpinner fridayStart;
    private final JLabel fridayToLabel;
    private final TimeSpinner fridayEnd;
    private final JCheckBox saturdayBox;
    private final JLabel saturdayFromLabel;
    private final TimeSpinner saturdayStart;
    private final JLabel saturdayToLabel;
    private final TimeSpinner saturdayEnd;
    private final JCheckBox sundayBox;
    private final JLabel sundayFromLabel;
    private final TimeSpinner sundayStart;
    private final JLabel sundayToLabel;
    private final TimeSpinner sundayEnd;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * This stays null until setListener is called; onApply and onCancel dereference it, so
     * pressing a button earlier throws a NullPointerException.
     */
    private TimeAccessDomainListener listener;

    /**
     * Entries are looked up by position: the bundle name, resource keys and layout constraints are
     * all read as strings[n]. Reordering the table changes every one of those uses.
     */
    private static final String[] strings = new String[]{
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey("")),
	decodeString(prepareKey(""))
    };

    /**
     * Every final component is created before initComponents, because that method lays them out,
     * labels them and binds them and needs all of them to exist.
     */
    public TimeAccessPanel() {
	resources = new com.elrorio.util.Resources(strings[27]);
	panel = new JPanel();
	enabledBox = new JCheckBox();
	// The border starts with an empty title; applyLabels later sets it from the bundle.
	border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
	mondayBox = new JCheckBox();
	mondayFromLabel = new JLabel();
	mondayStart = new TimeSpinner();
	mondayToLabel = new JLabel();
	mondayEnd = new TimeSpinner();
	tuesdayBox = new JCheckBox();
	tuesdayFromLabel = new JLabel();
	tuesdayStart = new TimeSpinner();
	tuesdayToLabel = new JLabel();
	tuesdayEnd = new TimeSpinner();
	wednesdayBox = new JCheckBox();
	wednesdayFromLabel = new JLabel();
	wednesdayStart = new TimeSpinner();
	wednesdayToLabel = new JLabel();
	wednesdayEnd = new TimeSpinner();
	thursdayBox = new JCheckBox();
	thursdayFromLabel = new JLabel();
	thursdayStart = new TimeSpinner();
	thursdayToLabel = new JLabel();
	thursdayEnd = new TimeSpinner();
	fridayBox = new JCheckBox();
	fridayFromLabel = new JLabel();
	fridayStart = new TimeSpinner();
	fridayToLabel = new JLabel();
	fridayEnd = new TimeSpinner();
	saturdayBox = new JCheckBox();
	saturdayFromLabel = new JLabel();
	saturdayStart = new TimeSpinner();
	saturdayToLabel = new JLabel();
	saturdayEnd = new TimeSpinner();
	sundayBox = new JCheckBox();
	sundayFromLabel = new JLabel();
	sundayStart = new TimeSpinner();
	sundayToLabel = new JLabel();
	sundayEnd = new TimeSpinner();
	okButton = new JButton();
	cancelButton = new JButton();
	initComponents();
    }

    /**
     * Null is rejected; calling this again replaces the listener, and only the latest one receives
     * button events.
     */
    public void setListener(TimeAccessDomainListener listener) {
	Parameters.assertNotNull(listener);
	this.listener = listener;
    }

    public String getTitle() {
	return resources.getString(strings[23]);
    }

    /**
     * Returns the same panel, which the constructor has already built, on every call; nothing is
     * created here.
     */
    public JComponent initialize() {
	return this.panel;
    }

    public boolean isTimeAccessEnabled() {
	return enabledBox.isSelected();
    }

    public void setTimeAccessEnabled(boolean enabled) {
	enabledBox.setSelected(enabled);
    }

    /**
     * The spinner values are read as millisecond longs with no ordering check; checkRule in the
     * controller rejects start >= end. The other six day getters follow the same pattern.
     */
    public DayTimeAccessRule getMondayRule() {
	return mondayBox.isSelected()
		? DayTimeAccessRule.mondayRule(mondayStart.getValue().getTime(), mondayEnd.getValue().getTime())
		: null;
    }

    /**
     * The rule must be non-null, and its day is not checked here; the caller picks the matching
     * setter, as TimeAccessDay.apply does. Only the box and the two spinners change, so the master
     * box is set separately by the controller.
     */
    public void setMondayRule(TimeAccessRule rule) {
	mondayBox.setSelected(true);
	mondayStart.setValue(new Date(rule.getStartTime()));
	mondayEnd.setValue(new Date(rule.getEndTime()));
    }

    public DayTimeAccessRule getTuesdayRule() {
	return tuesdayBox.isSelected()
		? DayTimeAccessRule.tuesdayRule(tuesdayStart.getValue().getTime(), tuesdayEnd.getValue().getTime())
		: null;
    }

    public void setTuesdayRule(TimeAccessRule rule) {
	tuesdayBox.setSelected(true);
	tuesdayStart.setValue(new Date(rule.getStartTime()));
	tuesdayEnd.setValue(new Date(rule.getEndTime()));
    }

    public DayTimeAccessRule getWednesdayRule() {
	return wednesdayBox.isSelected()
		? DayTimeAccessRule.wednesdayRule(wednesdayStart.getValue().getTime(), wednesdayEnd.getValue().getTime())
		: null;
    }

    public void setWednesdayRule(TimeAccessRule rule) {
	wednesdayBox.setSelected(true);
	wednesdayStart.setValue(new Date(rule.getStartTime()));
	wednesdayEnd.setValue(new Date(rule.getEndTime()));
    }

    public DayTimeAccessRule getThursdayRule() {
	return thursdayBox.isSelected()
		? DayTimeAccessRule.thursdayRule(thursdayStart.getValue().getTime(), thursdayEnd.getValue().getTime())
		: null;
    }

    public void setThursdayRule(TimeAccessRule rule) {
	thursdayBox.setSelected(true);
	thursdayStart.setValue(new Date(rule.getStartTime()));
	thursdayEnd.setValue(new Date(rule.getEndTime()));
    }

    public DayTimeAccessRule getFridayRule() {
	return fridayBox.isSelected()
		? DayTimeAccessRule.fridayRule(fridayStart.getValue().getTime(), fridayEnd.getValue().getTime())
		: null;
    }

    public void setFridayRule(TimeAccessRule rule) {
	fridayBox.setSelected(true);
	fridayStart.setValue(new Date(rule.getStartTime()));
	fridayEnd.setValue(new Date(rule.getEndTime()));
    }

    public DayTimeAccessRule getSaturdayRule() {
	return saturdayBox.isSelected()
		? DayTimeAccessRule.saturdayRule(saturdayStart.getValue().getTime(), saturdayEnd.getValue().getTime())
		: null;
    }

    public void setSaturdayRule(TimeAccessRule rule) {
	saturdayBox.setSelected(true);
	saturdayStart.setValue(new Date(rule.getStartTime()));
	saturdayEnd.setValue(new Date(rule.getEndTime()));
    }

    public DayTimeAccessRule getSundayRule() {
	return sundayBox.isSelected()
		? DayTimeAccessRule.sundayRule(sundayStart.getValue().getTime(), sundayEnd.getValue().getTime())
		: null;
    }

    public void setSundayRule(TimeAccessRule rule) {
	sundayBox.setSelected(true);
	sundayStart.setValue(new Date(rule.getStartTime()));
	sundayEnd.setValue(new Date(rule.getEndTime()));
    }

    /**
     * Only state is cleared here: the texts, layout, bindings and listener stay in place. The
     * controller calls this before refilling the panel, so days without a rule end up unticked
     * with full-day times.
     */
    public void reset() {
	enabledBox.setSelected(false);

	mondayBox.setSelected(false);
	mondayStart.setValue(minTime);
	mondayEnd.setValue(maxTime);

	tuesdayBox.setSelected(false);
	tuesdayStart.setValue(minTime);
	tuesdayEnd.setValue(maxTime);

	wednesdayBox.setSelected(false);
	wednesdayStart.setValue(minTime);
	wednesdayEnd.setValue(maxTime);

	thursdayBox.setSelected(false);
	thursdayStart.setValue(minTime);
	thursdayEnd.setValue(maxTime);

	fridayBox.setSelected(false);
	fridayStart.setValue(minTime);
	fridayEnd.setValue(maxTime);

	saturdayBox.setSelected(false);
	saturdayStart.setValue(minTime);
	saturdayEnd.setValue(maxTime);

	sundayBox.setSelected(false);
	sundayStart.setValue(minTime);
	sundayEnd.setValue(maxTime);
    }

    /**
     * The button listeners created in bindEnablers call this; the panel keeps no rule state, and
     * validating and sending are left to the listener.
     */
    protected void onApply() {
	this.listener.applyRules(this);
    }

    /**
     * Asks the listener to refill the panel from its stored descriptor, which discards any unsaved
     * edits.
     */
    protected void onCancel() {
	this.listener.refresh(this);
    }

    private void initComponents() {
	// Components are placed first, then given texts, then bound; the same component objects are
	// used throughout, so the three steps share state only through the fields.
	buildLayout();
	applyLabels();
	bindEnablers();
    }

    private void buildLayout() {
	this.panel.setLayout(new BorderLayout(0, 0));
	// The two children are added with constraints taken from the string table, as BorderLayout
	// expects.
	this.panel.add(createTopPanel(), strings[6]);
	this.panel.add(createButtonPanel(), strings[7]);
    }

    private void applyLabels() {
	// Every day reuses the same from and to keys, strings[11] and strings[21]; only the day box
	// texts use different keys.
	this.enabledBox.setText(this.resources.getString(strings[14]));

	this.border.setTitle(this.resources.getString(strings[17]));
	this.mondayBox.setText(this.resources.getString(strings[15]));
	this.mondayFromLabel.setText(this.resources.getString(strings[11]));
	this.mondayToLabel.setText(this.resources.getString(strings[21]));
	this.tuesdayBox.setText(this.resources.getString(strings[10]));
	this.tuesdayFromLabel.setText(this.resources.getString(strings[11]));
	this.tuesdayToLabel.setText(this.resources.getString(strings[21]));
	this.wednesdayBox.setText(this.resources.getString(strings[22]));
	this.wednesdayFromLabel.setText(this.resources.getString(strings[11]));
	this.wednesdayToLabel.setText(this.resources.getString(strings[21]));
	this.thursdayBox.setText(this.resources.getString(strings[9]));
	this.thursdayFromLabel.setText(this.resources.getString(strings[11]));
	this.thursdayToLabel.setText(this.resources.getString(strings[21]));
	this.fridayBox.setText(this.resources.getString(strings[12]));
	this.fridayFromLabel.setText(this.resources.getString(strings[11]));
	this.fridayToLabel.setText(this.resources.getString(strings[21]));
	this.saturdayBox.setText(this.resources.getString(strings[19]));
	this.saturdayFromLabel.setText(this.resources.getString(strings[11]));
	this.saturdayToLabel.setText(this.resources.getString(strings[21]));
	this.sundayBox.setText(this.resources.getString(strings[16]));
	this.sundayFromLabel.setText(this.resources.getString(strings[11]));
	this.sundayToLabel.setText(this.resources.getString(strings[21]));

	this.okButton.setText(this.resources.getString(strings[20]));
	// Each mnemonic is read with getChar from a key separate from its button's text.
	this.okButton.setMnemonic(this.resources.getChar(strings[18]));

	this.cancelButton.setText(this.resources.getString(strings[13]));
	this.cancelButton.setMnemonic(this.resources.getChar(strings[8]));

	// This runs only after both button texts are set, since the matching width depends on those
	// texts.
	UITools.makeSameWidth(okButton, cancelButton);
    }

    private void bindEnablers() {
	// The master box is bound to all seven day boxes.
	Enabler.bind(this.enabledBox, this.mondayBox, this.tuesdayBox, this.wednesdayBox,
		this.thursdayBox, this.fridayBox, this.saturdayBox, this.sundayBox);
	// Each day's labels and spinners take part in two bindings: this one, keyed on the master box
	// with that day's box as a condition, and the later one keyed on the day box alone.
	Enabler.bindWithCondition(this.enabledBox, new Enabler.BoxSelectedCondition(this.mondayBox),
		this.mondayFromLabel, this.mondayStart, this.mondayToLabel, this.mondayEnd);
	Enabler.bindWithCondition(this.enabledBox, new Enabler.BoxSelectedCondition(this.tuesdayBox),
		this.tuesdayFromLabel, this.tuesdayStart, this.tuesdayToLabel, this.tuesdayEnd);
	Enabler.bindWithCondition(this.enabledBox, new Enabler.BoxSelectedCondition(this.wednesdayBox),
		this.wednesdayFromLabel, this.wednesdayStart, this.wednesdayToLabel, this.wednesdayEnd);
	Enabler.bindWithCondition(this.enabledBox, new Enabler.BoxSelectedCondition(this.thursdayBox),
		this.thursdayFromLabel, this.thursdayStart, this.thursdayToLabel, this.thursdayEnd);
	Enabler.bindWithCondition(this.enabledBox, new Enabler.BoxSelectedCondition(this.fridayBox),
		this.fridayFromLabel, this.fridayStart, this.fridayToLabel, this.fridayEnd);
	Enabler.bindWithCondition(this.enabledBox, new Enabler.BoxSelectedCondition(this.saturdayBox),
		this.saturdayFromLabel, this.saturdayStart, this.saturdayToLabel, this.saturdayEnd);
	Enabler.bindWithCondition(this.enabledBox, new Enabler.BoxSelectedCondition(this.sundayBox),
		this.sundayFromLabel, this.sundayStart, this.sundayToLabel, this.sundayEnd);

	Enabler.bind(this.mondayBox, this.mondayFromLabel, this.mondayStart, this.mondayToLabel, this.mondayEnd);
	Enabler.bind(this.tuesdayBox, this.tuesdayFromLabel, this.tuesdayStart, this.tuesdayToLabel, this.tuesdayEnd);
	Enabler.bind(this.wednesdayBox, this.wednesdayFromLabel, this.wednesdayStart, this.wednesdayToLabel, this.wednesdayEnd);
	Enabler.bind(this.thursdayBox, this.thursdayFromLabel, this.thursdayStart, this.thursdayToLabel, this.thursdayEnd);
	Enabler.bind(this.fridayBox, this.fridayFromLabel, this.fridayStart, this.fridayToLabel, this.fridayEnd);
	Enabler.bind(this.saturdayBox, this.saturdayFromLabel, this.saturdayStart, this.saturdayToLabel, this.saturdayEnd);
	Enabler.bind(this.sundayBox, this.sundayFromLabel, this.sundayStart, this.sundayToLabel, this.sundayEnd);

	// The buttons are wired last; each listener object receives this panel.
	this.okButton.addActionListener(new ApplyActionListener(this));
	this.cancelButton.addActionListener(new CancelActionListener(this));
    }

    private JComponent createTopPanel() {
	// The top panel holds the master box and then the days panel, which is added with its own
	// constraint, and has the data border around it.
	JPanel panel = new JPanel(new MigLayout(strings[24], strings[26]));
	panel.add(this.enabledBox);
	panel.add(createDaysPanel(), strings[25]);
	panel.setBorder(UITools.createDataBorder());
	return panel;
    }

    private JComponent createDaysPanel() {
	// Each row holds five components in the same order: box, from label, start spinner, to label,
	// end spinner. Only the end spinner of each row carries a constraint (strings[0]), so a new
	// column added before it keeps that pattern.
	JPanel panel = new JPanel(new MigLayout(strings[3], strings[2], strings[1]));

	JPanel daysPanel = panel;
	daysPanel.add(this.mondayBox);
	daysPanel.add(this.mondayFromLabel);
	daysPanel.add(this.mondayStart);
	daysPanel.add(this.mondayToLabel);
	daysPanel.add(this.mondayEnd, strings[0]);

	daysPanel.add(this.tuesdayBox);
	daysPanel.add(this.tuesdayFromLabel);
	daysPanel.add(this.tuesdayStart);
	daysPanel.add(this.tuesdayToLabel);
	daysPanel.add(this.tuesdayEnd, strings[0]);

	daysPanel.add(this.wednesdayBox);
	daysPanel.add(this.wednesdayFromLabel);
	daysPanel.add(this.wednesdayStart);
	daysPanel.add(this.wednesdayToLabel);
	daysPanel.add(this.wednesdayEnd, strings[0]);

	daysPanel.add(this.thursdayBox);
	daysPanel.add(this.thursdayFromLabel);
	daysPanel.add(this.thursdayStart);
	daysPanel.add(this.thursdayToLabel);
	daysPanel.add(this.thursdayEnd, strings[0]);

	daysPanel.add(this.fridayBox);
	daysPanel.add(this.fridayFromLabel);
	daysPanel.add(this.fridayStart);
	daysPanel.add(this.fridayToLabel);
	daysPanel.add(this.fridayEnd, strings[0]);

	daysPanel.add(this.saturdayBox);
	daysPanel.add(this.saturdayFromLabel);
	daysPanel.add(this.saturdayStart);
	daysPanel.add(this.saturdayToLabel);
	daysPanel.add(this.saturdayEnd, strings[0]);

	daysPanel.add(this.sundayBox);
	daysPanel.add(this.sundayFromLabel);
	daysPanel.add(this.sundayStart);
	daysPanel.add(this.sundayToLabel);
	daysPanel.add(this.sundayEnd, strings[0]);

	// The titled border is the shared field, so the title applyLabels puts on it shows on this
	// panel.
	daysPanel.setBorder(BorderFactory.createCompoundBorder(this.border, UITools.createRecommendedBorder()));
	return daysPanel;
    }

    private JPanel createButtonPanel() {
	// Uses the same first layout constraint as the days panel; only the OK button is given a
	// component constraint.
	JPanel panel = new JPanel(new MigLayout(strings[3], strings[4], ""));
	panel.add(this.okButton, strings[5]);
	panel.add(this.cancelButton);
	panel.setBorder(UITools.createRecommendedBorder());
	return panel;
    }

    private static char[] prepareKey(String k) {
	char key[] = k.toCharArray();
	if (key.length < 2) key[0] = (char) (key[0] ^ '\u0069');
	return key;
    }

    private static String decodeString(char[] ciphered) {
	for (int i = 0, l = ciphered.length; i < l; i++) {
	    ciphered[i] = (char) (ciphered[i] ^ (
		    i % 5 == 4 ? '\u0069' :
			    i % 5 == 3 ? '\u0073' :
				    i % 5 == 2 ? '\u0033' :
					    i % 5 == 1 ? '\u0035' :
						    '\u007b'
	    ));
	}
	return new String(ciphered).intern();
    }
}
