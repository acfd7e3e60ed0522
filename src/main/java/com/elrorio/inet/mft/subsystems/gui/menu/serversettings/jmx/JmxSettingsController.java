/*
 * Runs the JMX step of the server settings. It reads the current JmxServiceConfiguration from the
 * DomainContext, fills the view, checks the view's input on display and, on apply, builds a new
 * configuration from the view and passes it to SetJmxConfigurationTask. start must run first,
 * because it stores the settings page, manager and DomainContext that the other methods use. As
 * the JmxServiceConfigListener, onCompleted writes the accepted configuration back to the
 * DomainContext before notifying the page, and onCancelled only notifies it. Failed checks become
 * error dialogs through JmxDialogs.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.jmx;

import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ManagerServiceListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.JmxServiceConfigListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetJmxConfigurationTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class JmxSettingsController implements SettingsStep, JmxSettingsViewListener, JmxDialogCallback, JmxServiceConfigListener {

    /**
     * A format with four placeholders, filled by buildSummary with host, port, host and server
     * port.
     */
    private static final String summaryFormat = decode(xorChars(""));

    private final JmxSettingsView view;
    private final JmxDialogs dialogs;
    private final SetJmxConfigurationTask operations;

    private ManagerServiceListener settingsPage;
    private Manager manager;
    private DomainContext serverConfig;
    private JmxServiceConfiguration configuration;

    public static JmxSettingsController create(Component parent, JmxSettingsView view) {
        // The dialogs and the configuration task share the same parent component.
        return new JmxSettingsController(view, new JmxDialogs(parent), SetJmxConfigurationTask.create(parent));
    }

    public JmxSettingsController(JmxSettingsView view, JmxDialogs dialogs, SetJmxConfigurationTask operations) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
        Parameters.assertNotNull(operations);
        this.operations = operations;
    }

    public void start(ManagerServiceListener settingsPage, Manager manager, GuiContext guiContext, DomainContext serverConfig) {
        int flag = JmxSettingsView.counter;
        Parameters.assertNotNull(settingsPage);
        this.settingsPage = settingsPage;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(serverConfig);
        this.serverConfig = serverConfig;
        // loadConfiguration must come before populateView, which reads the configuration field.
        loadConfiguration();
        populateView();
        // The page is told about the step only after the view holds the loaded values.
        settingsPage.onStepStart(this);
        if (AbstractEvent.counter != 0) {
            flag++;
            JmxSettingsView.counter = flag;
        }
    }

    public void display() {
        try {
            // The username check runs before the port check, so an empty host combined with equal
            // ports shows only the connection error.
            validate();
            settingsPage.onStepDisplay(this);
        } catch (MissingUserException e) {
            dialogs.showConnectionError(this);
            // Either failure reports onStepDisplayed instead of onStepDisplay.
            settingsPage.onStepDisplayed(this);
        } catch (PortConflictException e) {
            dialogs.showValidationError(this);
            settingsPage.onStepDisplayed(this);
        }
    }

    public void apply() {
        // Built from the view's current fields, not from the configuration loaded in start.
        JmxServiceConfiguration configuration = buildConfiguration();
        operations.startJmxConfigUpdate(this, manager, configuration);
    }

    public void cancel() {
        settingsPage.onStepCancelled(this);
    }

    public void showSummary(JmxSettingsView source) {
        String summary = buildSummary();
        view.setSummary(summary);
    }

    public void onCompleted(SetJmxConfigurationTask task, JmxServiceConfiguration configuration) {
        // The DomainContext is updated before the page is notified, so the page sees the new
        // values.
        serverConfig.setJmxConfiguration(configuration);
        settingsPage.onStepApply(this);
    }

    public void onCancelled(SetJmxConfigurationTask task) {
        settingsPage.onStepApplied(this);
    }

    private void loadConfiguration() {
        configuration = serverConfig.getJmxConfiguration();
    }

    /**
     * Empty: the dialogs' reset callback needs no follow-up here.
     */
    public void reset() {}

    private void populateView() {
        view.setListener(this);
        view.setHosts(serverConfig.getNetworkSettings().getInetAddresses());
        view.setHost(configuration.getHost());
        view.setServerPort(configuration.getPort());
        // The port spinner shows the stored server port, or the main port when that is null; for
        // example, port 30050 with no server port shows 30050.
        view.setPort(configuration.getServerPort() != null ? configuration.getServerPort() : configuration.getPort());
        view.setEnabled(configuration.isEnabled());
        // Must run after the setters, because buildSummary reads the values back from the view.
        view.setSummary(buildSummary());
    }

    private void validate() throws MissingUserException, PortConflictException {
        checkUsername();
        checkPorts();
    }

    private JmxServiceConfiguration buildConfiguration() {
        return new JmxServiceConfiguration(view.isEnabled(), view.getHost(), view.getServerPort(), view.getPort());
    }

    private void checkUsername() throws MissingUserException {
        String host = view.getHost();
        // Valid when JMX is disabled or the trimmed host is non-empty; an enabled view with host "
        // " fails because getHost trims.
        boolean valid = !view.isEnabled() || (host.length() > 0);
        if (!valid) throw new MissingUserException();
    }

    private void checkPorts() throws PortConflictException {
        int serverPort = view.getServerPort();
        int port = view.getPort();
        // A conflict counts only when JMX is enabled and both spinners hold the same value, for
        // example 30050 and 30050.
        boolean portConflict = view.isEnabled() && (serverPort == port);
        if (portConflict) throw new PortConflictException();
    }

    private String buildSummary() {
        // The host fills two of the four placeholders.
        return String.format(summaryFormat, view.getHost(), view.getPort(), view.getHost(), view.getServerPort());
    }

    // XOR-decodes an obfuscated string constant
    private static char[] xorChars(String value){
        char[] me = value.toCharArray();
        if(me.length < 2){
            // A one-character value gets an extra XOR with 0x3c before decode; longer values pass
            // through unchanged.
            me[0] = (char)(me[0] ^ 0x3c);
        }
        return me;
    }

    private static String decode(char[] value) {
        // The key cycles by index % 5 through 75, 78, 58, 93, 60; for example index 3 gives key
        // 93.
        for(int index = 0; index < value.length; index++){
            int xorvalue;
            switch (index % 5) {
                case 0:
                    xorvalue = 75;
                    break;
                case 1:
                    xorvalue = 78;
                    break;
                case 2:
                    xorvalue = 58;
                    break;
                case 3:
                    xorvalue = 93;
                    break;
                default:
                    xorvalue = 60;
                    break;
            }
            value[index] = (char)(value[index] ^ xorvalue);
        }

        return new String(value).intern();
    }
}
