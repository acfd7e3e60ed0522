/*
 * Builds and runs the main Swing window of the management client. It has a menu bar with file,
 * server and help menus, three tabs (overview, domain list, interface list), and a status row
 * holding a label and a progress bar. The constructor creates and wires every component once.
 * After that, show must be called with the presenter that receives menu and close events. Public
 * update methods route server data into the tabs, and the connect and disconnect callbacks switch
 * which menu items are enabled and rewrite the status text. A one-second Swing timer runs between
 * show and hide.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.Time;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class MainWindow {

    private static final Dimension WINDOW_SIZE = new Dimension(800, 600);
    private static final Dimension PROGRESS_SIZE = new Dimension(110, 22);
    /**
     * Loaded once during class initialization, with the resource path resolved relative to this
     * class, and shared by every window instance.
     */
    private static final Image ICON_IMAGE = new ImageIcon(
            MainWindow.class.getResource(decodeString(decodeChars(""))), ""
    ).getImage();
    /**
     * Converted to milliseconds and narrowed to int for the Swing Timer delay, so one second
     * becomes a 1000 ms tick.
     */
    private static final Time REFRESH_INTERVAL = Time.seconds(1L);
    private final Resources resources;
    private final JFrame frame;
    private final JMenuBar menuBar;
    private final JMenu fileMenu;
    private final JMenuItem connectItem;
    private final JMenuItem disconnectItem;
    private final JMenuItem restartItem;
    private final JMenuItem saveItem;
    private final JMenuItem exitItem;
    private final JMenu serverMenu;
    private final JMenuItem logItem;
    private final JMenuItem configItem;
    private final JMenuItem userItem;
    private final JMenuItem domainItem;
    private final JMenuItem portItem;
    private final JMenuItem keyItem;
    private final JMenuItem sessionItem;
    private final JMenu helpMenu;
    private final JMenuItem helpItem;
    private final JMenuItem aboutItem;
    private final JTabbedPane tabbedPane;
    private final ManagerStatusPanel overviewTab;
    private final DomainListPanel domainsTab;
    private final InterfaceListPanel clientsTab;
    private final JLabel statusLabel;
    private final JProgressBar progressBar;
    private final Timer refreshTimer;
    /**
     * Stays null until show assigns it. Every on* handler dereferences it, so show must come
     * before any menu or close event is delivered.
     */
    private MainWindowEventHandler presenter;

    /**
     * Every component is created before initComponents because the init steps touch all of them.
     * The Resources bundle comes first because initText and the status updates read their strings
     * from it.
     */
    public MainWindow() {
        resources = new Resources(LABELS[26]);
        frame = new JFrame();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        connectItem = new JMenuItem();
        disconnectItem = new JMenuItem();
        restartItem = new JMenuItem();
        saveItem = new JMenuItem();
        exitItem = new JMenuItem();
        serverMenu = new JMenu();
        logItem = new JMenuItem();
        configItem = new JMenuItem();
        userItem = new JMenuItem();
        domainItem = new JMenuItem();
        portItem = new JMenuItem();
        keyItem = new JMenuItem();
        sessionItem = new JMenuItem();
        helpMenu = new JMenu();
        helpItem = new JMenuItem();
        aboutItem = new JMenuItem();
        tabbedPane = new JTabbedPane();
        overviewTab = new ManagerStatusPanel();
        domainsTab = new DomainListPanel();
        clientsTab = new InterfaceListPanel();
        statusLabel = new JLabel();
        // Horizontal bar (orientation 0) with range 0..100, which matches the percentage
        // setProgress computes.
        progressBar = new JProgressBar(0, 0, 100);
        // Created without a listener. initListeners attaches RefreshTimerListener, and the timer
        // does not tick until show starts it.
        refreshTimer = new Timer((int) REFRESH_INTERVAL.toMillis(), null);
        initComponents();
    }

    /**
     * Stores the presenter and hands it to the domain tab before the frame becomes visible and the
     * timer starts. This way, events and refresh ticks that follow display already find it set.
     */
    public void show(MainWindowEventHandler presenter) {
        Parameters.assertNotNull(presenter);
        this.presenter = presenter;
        domainsTab.setActions(this.presenter);
        frame.setVisible(true);
        refreshTimer.start();
    }

    /**
     * The timer is stopped before the frame is disposed, so no refresh tick is delivered to a
     * disposed window.
     */
    public void hide() {
        refreshTimer.stop();
        frame.dispose();
    }

    public JFrame getFrame() {
        return frame;
    }

    /**
     * Adds a domain row and bumps the overview count. Paired with setStatus, the count tracks adds
     * minus removes.
     */
    public void updateDomainStatistics(DomainStatistics statistics) {
        domainsTab.addDomain(statistics);
        overviewTab.incrementDomainCount();
    }

    /**
     * Removes the domain row with this name and lowers the overview domain count by one, undoing
     * one updateDomainStatistics call.
     */
    public void setStatus(String name) {
        domainsTab.removeDomain(name);
        overviewTab.decrementDomainCount();
    }

    /**
     * Copies the application version and license fields into the overview tab, and the network
     * interface array into the interfaces tab. A null parameters object or license throws
     * NullPointerException at the first getter.
     */
    public void updateServerInfo(ServerParameters parameters) {
        overviewTab.setName(parameters.getApplicationVersion());

        ServerLicense license = parameters.getLicense();
        overviewTab.setPort(license.getOwner());
        overviewTab.setHost(license.getType());
        overviewTab.setDescription(license.getHost());
        overviewTab.setStartTime(license.getExpirationDate());

        NetworkInterfaceInfo[] networkInterfaces = parameters.getInterfaces();
        clientsTab.setInterfaces(networkInterfaces);
    }

    /**
     * Enables the connected-state menu items, gives the connection to the overview tab and puts
     * the domain tab into its idle state. The status text is formatted from a resource string with
     * the connection name, host and port, and the port is passed as text like the other two.
     */
    public void onConnected(ManagerConnection connection) {
        setConnectedState();
        overviewTab.setConnection(connection);
        domainsTab.setIdleState();
        statusLabel.setText(resources.getString(LABELS[23], connection.getName(), connection.getHost(), Integer.toString(connection.getPort())));
    }

    /**
     * Disables the server actions and every domain tab button and shows the disconnected status
     * text. Tab data is kept; reset is what clears it.
     */
    public void onDisconnected() {
        setDisconnectedState();
        domainsTab.disableAllButtons();
        statusLabel.setText(resources.getString(LABELS[27]));
    }

    /**
     * Empties all three tabs without touching menu enablement or the status label.
     */
    public void reset() {
        overviewTab.clearFields();
        domainsTab.clear();
        clientsTab.clear();
    }

    /**
     * The overview receives the whole snapshot, while the domain tab's rows are replaced with the
     * per-domain list taken from the same snapshot.
     */
    public void updateStatistics(ServerStatistics statistics) {
        overviewTab.updateStatistics(statistics);
        domainsTab.setDomains(statistics.getDomainStatistics());
    }

    /**
     * Refreshes a single domain row in place, unlike updateStatistics, which replaces the whole
     * list.
     */
    public void updateDomainTotals(DomainStatistics statistics) {
        domainsTab.updateDomain(statistics);
    }

    /**
     * Integer division happens before clamping. For example, 45 of 60 gives 4500 / 60 = 75, and
     * 250 of 200 gives 125, which is clamped to 100. A total of zero throws ArithmeticException.
     * The bar text and the tooltip come from two separate resource formats, each given the
     * completed and total counts as text.
     */
    public void setProgress(long completed, long total) {
        // Percentage clamped to the 0..100 range of the progress bar
        int percent = (int) Math.max(Math.min(completed * 100L / total, 100L), 0L);
        String progress = resources.getString(LABELS[24], Long.toString(completed), Long.toString(total));
        String status = resources.getString(LABELS[25], Long.toString(completed), Long.toString(total));
        progressBar.setValue(percent);
        progressBar.setString(progress);
        progressBar.setToolTipText(status);
    }

    /**
     * The protected on* handlers are invoked by the listeners registered in initListeners. Each
     * one forwards to a single presenter method and passes this window as the argument.
     */
    protected void onConnect() {
        presenter.copyEntries(this);
    }

    protected void onDisconnect() {
        presenter.pasteEntries(this);
    }

    protected void onRestart() {
        presenter.cutEntries(this);
    }

    protected void onSave() {
        presenter.deleteEntries(this);
    }

    protected void onExit() {
        presenter.selectEntry(this);
    }

    /**
     * Makes the same presenter call as onConnect.
     */
    protected void onConnectAction() {
        presenter.copyEntries(this);
    }

    /**
     * Reached from the window listener because the frame's own close action is disabled. Unlike
     * the other handlers, it passes no window to the presenter.
     */
    protected void onClose() {
        presenter.dispose();
    }

    protected void onLog() {
        presenter.moveEntryUp(this);
    }

    protected void onConfig() {
        presenter.moveEntryDown(this);
    }

    protected void onUsers() {
        presenter.importEntries(this);
    }

    protected void onDomains() {
        presenter.exportEntries(this);
    }

    protected void onPorts() {
        presenter.validateEntries(this);
    }

    protected void onKeys() {
        presenter.refreshEntries(this);
    }

    protected void onSessions() {
        presenter.closeEditor(this);
    }

    protected void onHelp() {
        presenter.applyChanges(this);
    }

    protected void onAbout() {
        presenter.revertChanges(this);
    }

    /**
     * Runs once, from the constructor. initState comes last, so the disconnected menu state is in
     * place before the window can be shown.
     */
    private void initComponents() {
        initProgress();
        initFrame();
        initText();
        initListeners();
        initState();
    }

    /**
     * Besides configuring the progress bar, this step fills the menus. Painting the string lets
     * the text set in setProgress appear on the bar, and the preferred size fixes the bar at 110
     * by 22 in the status row.
     */
    private void initProgress() {
        buildMenus();
        progressBar.setStringPainted(true);
        progressBar.setPreferredSize(PROGRESS_SIZE);
    }

    /**
     * Centring via setLocationRelativeTo(null) comes after setSize, so the position is computed
     * from the final 800 by 600 size.
     */
    private void initFrame() {
        frame.setJMenuBar(menuBar);
        frame.setContentPane(createContentPane());
        frame.setSize(WINDOW_SIZE);
        frame.setIconImage(ICON_IMAGE);
        frame.setLocationRelativeTo(null);
    }

    /**
     * All texts and mnemonics come from the resource bundle, and each font is the component's
     * current font re-derived in plain style. File items use Alt plus a letter, server items use
     * Ctrl+Alt plus a letter, and help uses F1 and Alt+F1. That is why save (Alt+S) and the
     * session item (Ctrl+Alt+S) do not clash, and neither do restart (Alt+R) and the port item
     * (Ctrl+Alt+R).
     */
    private void initText() {
        frame.setTitle(resources.getString(LABELS[7]));
        fileMenu.setText(resources.getString(LABELS[17]));
        fileMenu.setMnemonic(resources.getChar(LABELS[22]));
        fileMenu.setFont(fileMenu.getFont().deriveFont(Font.PLAIN));
        connectItem.setText(resources.getString(LABELS[21]));
        connectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_MASK));
        connectItem.setFont(connectItem.getFont().deriveFont(Font.PLAIN));
        disconnectItem.setText(resources.getString(LABELS[9]));
        disconnectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK));
        disconnectItem.setFont(disconnectItem.getFont().deriveFont(Font.PLAIN));
        restartItem.setText(resources.getString(LABELS[11]));
        restartItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_MASK));
        restartItem.setFont(restartItem.getFont().deriveFont(Font.PLAIN));
        saveItem.setText(resources.getString(LABELS[10]));
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK));
        saveItem.setFont(saveItem.getFont().deriveFont(Font.PLAIN));
        exitItem.setText(resources.getString(LABELS[16]));
        exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK));
        exitItem.setFont(exitItem.getFont().deriveFont(Font.PLAIN));
        serverMenu.setText(resources.getString(LABELS[6]));
        serverMenu.setMnemonic(resources.getChar(LABELS[4]));
        serverMenu.setFont(fileMenu.getFont().deriveFont(Font.PLAIN));
        logItem.setText(resources.getString(LABELS[13]));
        logItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
        logItem.setFont(logItem.getFont().deriveFont(Font.PLAIN));
        configItem.setText(resources.getString(LABELS[5]));
        configItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        configItem.setFont(configItem.getFont().deriveFont(Font.PLAIN));
        userItem.setText(resources.getString(LABELS[2]));
        userItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        userItem.setFont(userItem.getFont().deriveFont(Font.PLAIN));
        domainItem.setText(resources.getString(LABELS[12]));
        domainItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        domainItem.setFont(domainItem.getFont().deriveFont(Font.PLAIN));
        portItem.setText(resources.getString(LABELS[15]));
        portItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        portItem.setFont(portItem.getFont().deriveFont(Font.PLAIN));
        keyItem.setText(resources.getString(LABELS[14]));
        keyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        keyItem.setFont(keyItem.getFont().deriveFont(Font.PLAIN));
        sessionItem.setText(resources.getString(LABELS[19]));
        sessionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
        sessionItem.setFont(sessionItem.getFont().deriveFont(Font.PLAIN));
        helpMenu.setText(resources.getString(LABELS[8]));
        helpMenu.setMnemonic(resources.getChar(LABELS[20]));
        helpMenu.setFont(fileMenu.getFont().deriveFont(Font.PLAIN));
        helpItem.setText(resources.getString(LABELS[18]));
        helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        helpItem.setFont(helpItem.getFont().deriveFont(Font.PLAIN));
        aboutItem.setText(resources.getString(LABELS[3]));
        aboutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.ALT_MASK));
        aboutItem.setFont(sessionItem.getFont().deriveFont(Font.PLAIN));
    }

    /**
     * DO_NOTHING_ON_CLOSE stops the close button from hiding or disposing the frame on its own.
     * Closing is left to the window listener, which calls onClose. Each menu item gets its own
     * listener object bound to this window.
     */
    private void initListeners() {
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new MainWindowCloseListener(this));
        connectItem.addActionListener(new ParentKActionListener(this));
        disconnectItem.addActionListener(new ReloadActionListener(this));
        restartItem.addActionListener(new ParentHActionListener(this));
        saveItem.addActionListener(new ParentIActionListener(this));
        exitItem.addActionListener(new ParentJActionListener(this));
        logItem.addActionListener(new MainWindowLogActionListener(this));
        configItem.addActionListener(new MainWindowConfigActionListener(this));
        userItem.addActionListener(new MainWindowActionListener(this));
        domainItem.addActionListener(new DelegatingActionListener(this));
        portItem.addActionListener(new PortsActionListener(this));
        keyItem.addActionListener(new KeysActionListener(this));
        sessionItem.addActionListener(new ClearActionListener(this));
        helpItem.addActionListener(new HelpActionListener(this));
        aboutItem.addActionListener(new AboutActionListener(this));
        refreshTimer.addActionListener(new RefreshTimerListener(this));
    }

    private void initState() {
        setDisconnectedState();
    }

    /**
     * The add order is the display order, and the separators split the server menu into three
     * groups.
     */
    private void buildMenus() {
        menuBar.add(fileMenu);
        fileMenu.add(connectItem);
        fileMenu.add(disconnectItem);
        fileMenu.add(restartItem);
        fileMenu.addSeparator();
        fileMenu.add(saveItem);
        fileMenu.add(exitItem);
        menuBar.add(serverMenu);
        serverMenu.add(logItem);
        serverMenu.addSeparator();
        serverMenu.add(configItem);
        serverMenu.add(userItem);
        serverMenu.add(domainItem);
        serverMenu.add(portItem);
        serverMenu.addSeparator();
        serverMenu.add(keyItem);
        serverMenu.add(sessionItem);
        menuBar.add(helpMenu);
        helpMenu.add(helpItem);
        helpMenu.add(aboutItem);
    }

    /**
     * Both halves share a BorderLayout with zero gaps. Their positions come from the constraint
     * strings in LABELS[0] and LABELS[1].
     */
    private JPanel createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createTabPanel(), LABELS[0]);
        panel.add(createStatusPanel(), LABELS[1]);
        return panel;
    }

    /**
     * The add order fixes the tab indices: overview is 0, domains is 1 and interfaces is 2. Each
     * tab's title and component come from its own panel object.
     */
    private JPanel createTabPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        tabbedPane.addTab(overviewTab.getTitle(), overviewTab.getComponent());
        tabbedPane.addTab(domainsTab.getTitle(), domainsTab.getComponent());
        tabbedPane.addTab(clientsTab.getTitle(), clientsTab.getComponent());
        panel.add(tabbedPane, LABELS[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * The MigLayout constraints come from LABELS[29], and the status label takes the component
     * constraint in LABELS[28]. The progress bar is added with none.
     */
    private JPanel createStatusPanel() {
        JPanel panel = new JPanel(new MigLayout(LABELS[29]));
        panel.add(statusLabel, LABELS[28]);
        panel.add(progressBar);
        return panel;
    }

    /**
     * Disables connect and restart and enables disconnect and the whole server menu.
     * setDisconnectedState sets the same eleven components to the opposite values, and the save,
     * exit and help items are left alone by both.
     */
    private void setConnectedState() {
        connectItem.setEnabled(false);
        disconnectItem.setEnabled(true);
        restartItem.setEnabled(false);
        serverMenu.setEnabled(true);
        logItem.setEnabled(true);
        configItem.setEnabled(true);
        userItem.setEnabled(true);
        domainItem.setEnabled(true);
        portItem.setEnabled(true);
        keyItem.setEnabled(true);
        sessionItem.setEnabled(true);
    }

    private void setDisconnectedState() {
        connectItem.setEnabled(true);
        disconnectItem.setEnabled(false);
        restartItem.setEnabled(true);
        serverMenu.setEnabled(false);
        logItem.setEnabled(false);
        configItem.setEnabled(false);
        userItem.setEnabled(false);
        domainItem.setEnabled(false);
        portItem.setEnabled(false);
        keyItem.setEnabled(false);
        sessionItem.setEnabled(false);
    }

    /**
     * Entries are read by position, and the numbered markers give each index. Reordering or
     * inserting entries changes which string every LABELS[i] use receives.
     */
    private static final String[] LABELS = {
            /* 000 */decodeString(decodeChars("")),
            /* 001 */decodeString(decodeChars("")),
            /* 002 */decodeString(decodeChars("")),
            /* 003 */decodeString(decodeChars("")),
            /* 004 */decodeString(decodeChars("")),
            /* 005 */decodeString(decodeChars("")),
            /* 006 */decodeString(decodeChars("")),
            /* 007 */decodeString(decodeChars("")),
            /* 008 */decodeString(decodeChars("")),
            /* 009 */decodeString(decodeChars("")),
            /* 010 */decodeString(decodeChars("")),
            /* 011 */decodeString(decodeChars("")),
            /* 012 */decodeString(decodeChars("")),
            /* 013 */decodeString(decodeChars("")),
            /* 014 */decodeString(decodeChars("")),
            /* 015 */decodeString(decodeChars("")),
            /* 016 */decodeString(decodeChars("")),
            /* 017 */decodeString(decodeChars("")),
            /* 018 */decodeString(decodeChars("")),
            /* 019 */decodeString(decodeChars("")),
            /* 020 */decodeString(decodeChars("")),
            /* 021 */decodeString(decodeChars("")),
            /* 022 */decodeString(decodeChars("")),
            /* 023 */decodeString(decodeChars("")),
            /* 024 */decodeString(decodeChars("")),
            /* 025 */decodeString(decodeChars("")),
            /* 026 */decodeString(decodeChars("")),
            /* 027 */decodeString(decodeChars("")),
            /* 028 */decodeString(decodeChars("")),
            /* 029 */decodeString(decodeChars("")),
    };


    /**
     * toCharArray returns a new array, so decodeString can overwrite it in place without affecting
     * the string argument.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // Decodes an encoded literal by XOR with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // The key is chosen by position modulo 5. For example, position 7 gives 7 % 5 = 2, so that
        // char is XORed with 47. Interning returns the pooled instance, so equal results share one
        // String.
        for (int xPos = 0, xLen = chars.length; xPos < xLen; xPos++) {
            char c = chars[xPos];
            int k;
            switch (xPos % 5) {
                case 0:
                    k = 21;
                    break;
                case 1:
                    k = 16;
                    break;
                case 2:
                    k = 47;
                    break;
                case 3:
                    k = 90;
                    break;
                default:
                    k = 54;
                    break;
            }
            chars[xPos] = (char) (c ^ k);
        }

        return new String(chars).intern();
    }


}
