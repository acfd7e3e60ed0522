/*
 * Shows one manager connection and its server's live statistics as a two-column Swing form of
 * label and value rows. The constructor creates every label and value field, then lays them out
 * and fills the label texts from the Resources bundle. Callers then write values through the
 * setters and updateStatistics. incrementDomainCount and decrementDomainCount adjust the domain
 * count in place between statistics updates, and clearFields blanks the values. All resource keys
 * and layout constraints are read by index from the static strings table at the end of the class.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.time.Hours;

import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ManagerStatusPanel implements NamedPanel {

    /**
     * Bundle opened with strings[21]; every label text and every formatted value in this panel is
     * read through it.
     */
    private final Resources resources;
    private final JPanel panel;
    /**
     * Each JLabel and JTextField pair below forms one row of the form; the fields are LabelField
     * instances, and after layout only their text changes.
     */
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final JTextField portField;
    private final JLabel statusLabel;
    private final JTextField statusField;
    private final JLabel descriptionLabel;
    private final JTextField descriptionField;
    private final JLabel startTimeLabel;
    private final JTextField startTimeField;
    private final JLabel domainCountLabel;
    private final JTextField domainCountField;
    private final JLabel uptimeLabel;
    private final JTextField uptimeField;
    private final JLabel connectionCountLabel;
    private final JTextField connectionCountField;
    private final JLabel sessionCountLabel;
    private final JTextField sessionCountField;
    private final JLabel memoryLabel;
    private final JTextField memoryField;
    private final JLabel threadCountLabel;
    private final JTextField threadCountField;

    /**
     * Every component must be created before initComponents runs, because layoutComponents adds
     * each one to the panel and setLabelTexts writes to each label; calling it earlier would hit
     * null fields.
     */
    public ManagerStatusPanel() {
        resources = new Resources(strings[21]);
        panel = new JPanel();
        nameLabel = new JLabel();
        nameField = new LabelField();
        hostLabel = new JLabel();
        hostField = new LabelField();
        portLabel = new JLabel();
        portField = new LabelField();
        statusLabel = new JLabel();
        statusField = new LabelField();
        descriptionLabel = new JLabel();
        descriptionField = new LabelField();
        startTimeLabel = new JLabel();
        startTimeField = new LabelField();
        domainCountLabel = new JLabel();
        domainCountField = new LabelField();
        uptimeLabel = new JLabel();
        uptimeField = new LabelField();
        connectionCountLabel = new JLabel();
        connectionCountField = new LabelField();
        sessionCountLabel = new JLabel();
        sessionCountField = new LabelField();
        memoryLabel = new JLabel();
        memoryField = new LabelField();
        threadCountLabel = new JLabel();
        threadCountField = new LabelField();

        initComponents();
    }

    @Override
    public String getTitle() {
        return resources.getString(strings[23]);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /**
     * Formats name, host and port into a single string in nameField; the port is turned into
     * decimal text first, so 8080 becomes "8080". The connection must not be null, since its
     * getters are called directly.
     */
    public void setConnection(ManagerConnection connection) {
        nameField.setText(resources.getString(strings[20],
            connection.getName(), connection.getHost(), Integer.toString(connection.getPort())));
    }

    /**
     * Copies the text as given, with no null substitution, unlike setDescription.
     */
    public void setName(String name) {
        hostField.setText(name);
    }

    public void setHost(String host) {
        portField.setText(host);
    }

    public void setPort(String port) {
        statusField.setText(port);
    }

    /**
     * A null description is replaced by the resource text under strings[22] rather than being
     * passed to setText.
     */
    public void setDescription(String description) {
        descriptionField.setText(description != null ? description : resources.getString(strings[22]));
    }

    public void setStartTime(Date startTime) {
        // A non-null date is passed as a format argument to the strings[19] text; a null date
        // selects the strings[18] text instead.
        String text = startTime != null ? resources.getString(strings[19], startTime) : resources.getString(strings[18]);
        startTimeField.setText(text);
    }

    /**
     * Needs non-null statistics with a non-null domain list. The domain count is the list size and
     * the session count is the sum over that same list, so two domains with 2 and 3 sessions show
     * "2" domains and "5" sessions.
     */
    public void updateStatistics(ServerStatistics statistics) {
        // Splits the uptime span into hours, minutes and seconds, which are passed as three
        // arguments to the strings[1] format below.
        Hours hours = Hours.forTimeSpan(statistics.getUptime());

        domainCountField.setText(Integer.toString(statistics.getDomainStatistics().size()));
        uptimeField.setText(resources.getString(strings[1],
            hours.hours, hours.minutes, hours.seconds));
        connectionCountField.setText(Integer.toString(statistics.getManagementConnections()));
        sessionCountField.setText(Integer.toString(countSessions(statistics.getDomainStatistics())));
        // Used and maximum memory are each rendered by ByteFormat, then both are inserted into the
        // strings[0] text.
        memoryField.setText(resources.getString(strings[0],
            ByteFormat.format(statistics.getUsedMemory()),
            ByteFormat.format(statistics.getMaxMemory())));
        threadCountField.setText(Integer.toString(statistics.getThreads()));
    }

    /**
     * An empty field, as after clearFields and before the first updateStatistics, is left
     * untouched. Otherwise the text is parsed and raised by one, so "4" becomes "5". Text that
     * does not parse as an int makes parseInt throw NumberFormatException.
     */
    public void incrementDomainCount() {
        String count = domainCountField.getText();
        if (count.length() > 0) {
            domainCountField.setText(Integer.toString(Integer.parseInt(count) + 1));
        }
    }

    /**
     * Mirrors incrementDomainCount, so "3" becomes "2", and an empty field is skipped.
     */
    public void decrementDomainCount() {
        String count = domainCountField.getText();
        if (count.length() > 0) {
            domainCountField.setText(Integer.toString(Integer.parseInt(count) - 1));
        }
    }

    /**
     * Only value fields are blanked; labels keep their text. The empty domain count makes
     * increment and decrement do nothing until updateStatistics fills it again.
     */
    public void clearFields() {
        nameField.setText("");
        portField.setText("");
        statusField.setText("");
        descriptionField.setText("");
        startTimeField.setText("");
        uptimeField.setText("");
        domainCountField.setText("");
        connectionCountField.setText("");
        sessionCountField.setText("");
        memoryField.setText("");
        threadCountField.setText("");
    }

    /**
     * Layout runs before label texts are set; both only touch components the constructor has
     * already created.
     */
    private void initComponents() {
        layoutComponents();
        setLabelTexts();
    }

    private void layoutComponents() {
        // Layout, column and row constraints come from the table. Each label is added without a
        // constraint and each value field with strings[4], so the order of the add calls below is
        // the order of the rows on screen.
        panel.setLayout(new MigLayout(strings[2], strings[3], strings[5]));

        panel.add(nameLabel);
        panel.add(nameField, strings[4]);

        panel.add(hostLabel);
        panel.add(hostField, strings[4]);

        panel.add(portLabel);
        panel.add(portField, strings[4]);

        panel.add(statusLabel);
        panel.add(statusField, strings[4]);

        panel.add(descriptionLabel);
        panel.add(descriptionField, strings[4]);

        panel.add(startTimeLabel);
        panel.add(startTimeField, strings[4]);

        panel.add(domainCountLabel);
        panel.add(domainCountField, strings[4]);

        panel.add(uptimeLabel);
        panel.add(uptimeField, strings[4]);

        panel.add(connectionCountLabel);
        panel.add(connectionCountField, strings[4]);

        panel.add(sessionCountLabel);
        panel.add(sessionCountField, strings[4]);

        panel.add(memoryLabel);
        panel.add(memoryField, strings[4]);

        panel.add(threadCountLabel);
        panel.add(threadCountField, strings[4]);

        panel.setBorder(UITools.createRecommendedBorder());
    }

    /**
     * Each label text is a plain resource lookup with no format arguments.
     */
    private void setLabelTexts() {
        nameLabel.setText(resources.getString(strings[10]));
        hostLabel.setText(resources.getString(strings[9]));
        portLabel.setText(resources.getString(strings[8]));
        statusLabel.setText(resources.getString(strings[16]));
        descriptionLabel.setText(resources.getString(strings[13]));
        startTimeLabel.setText(resources.getString(strings[11]));
        domainCountLabel.setText(resources.getString(strings[6]));
        uptimeLabel.setText(resources.getString(strings[12]));
        connectionCountLabel.setText(resources.getString(strings[7]));
        sessionCountLabel.setText(resources.getString(strings[15]));
        memoryLabel.setText(resources.getString(strings[14]));
        threadCountLabel.setText(resources.getString(strings[17]));
    }

    /**
     * Adds up the current sessions of every domain into an int; an empty list gives 0.
     */
    private int countSessions(List<DomainStatistics> domainStatistics) {
        int sessions = 0;
        for (DomainStatistics statistics : domainStatistics) {
            sessions += statistics.getCurrentSessions();
        }

        return sessions;
    }

    private static char[] toCharArray(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) chars[0] ^= '\\'; return chars; }
    @SuppressWarnings("all")
    private static String decodeString(char[] chars) { char k[] = new char[]{'{','9','a', 'T', '\\'}; for (int i=0,imax=chars.length;i<imax;i++) chars[i] ^= k[i%k.length]; return new String(chars).intern(); }

    /**
     * Filled once when the class is initialised, so it is ready before any constructor reads it.
     * Entries are used only by position, shown by the index comments, so reordering them changes
     * which key or constraint each call above receives.
     */
    private static final String strings[] = new String[] {
        decodeString(toCharArray("")), //0
        decodeString(toCharArray("")), //1
        decodeString(toCharArray("")), //2
        decodeString(toCharArray("")), //3
        decodeString(toCharArray("")), //4
        decodeString(toCharArray("")), //5
        decodeString(toCharArray("")), //6
        decodeString(toCharArray("")), //7
        decodeString(toCharArray("")), //8
        decodeString(toCharArray("")), //9
        decodeString(toCharArray("")), //10
        decodeString(toCharArray("")), //11
        decodeString(toCharArray("")), //12
        decodeString(toCharArray("")), //13
        decodeString(toCharArray("")), //14
        decodeString(toCharArray("")), //15
        decodeString(toCharArray("")), //16
        decodeString(toCharArray("")), //17
        decodeString(toCharArray("")), //18
        decodeString(toCharArray("")), //19
        decodeString(toCharArray("")), //20
        decodeString(toCharArray("")), //21
        decodeString(toCharArray("")), //22
        decodeString(toCharArray(""))  //23
    };
}
