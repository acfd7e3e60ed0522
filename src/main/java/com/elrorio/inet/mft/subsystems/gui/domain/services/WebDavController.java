/*
 * Loads one domain's WebDAV configuration into the editor panel, keeps the logo bytes and language
 * list in its own fields while they change, and saves a configuration built from the panel and
 * those fields through the save task. start must come first since it sets the manager, context and
 * configuration the other calls use; stop clears them. A completed save replaces the configuration
 * and refills the form, while cancel refills from the current configuration and discards unsaved
 * logo, language and field edits.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetServiceConfigTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Controller of the domain's WebDAV settings, ServiceEditorPanel: logo (browse button beside it),
 * redirection URL, the four options (applet allowed, show login info, show account link, document
 * viewer, in the panel's order), languages (edit button, WebLocalesController), save (OK) and reload
 * (Cancel).
 */
public class WebDavController implements ServiceEditorListener, WebLocalesListener, ConfigurationListener {

    private final Component parent;
    private final ServiceEditorPanel panel;
    private final WebLocalesController localesController;
    private final SetServiceConfigTask configTask;

    private Manager manager;
    private DomainContext context;
    private String domainName;
    private WebDavConfiguration configuration;
    /**
     * Working language list; never null after fillForm, and replaced as a whole by the locales
     * controller.
     */
    private TaggedProperties[] languages;
    /**
     * Logo bytes to save; null means no logo, and empty data is turned into null.
     */
    private byte[] logo;

    public static WebDavController create(Component parent, ServiceEditorPanel panel) {
        return new WebDavController(parent, panel, WebLocalesController.create(parent), SetServiceConfigTask.create(parent));
    }

    public WebDavController(Component parent, ServiceEditorPanel panel, WebLocalesController localesController, SetServiceConfigTask configTask) {
        this.parent = parent;
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(localesController);
        this.localesController = localesController;
        Parameters.assertNotNull(configTask);
        this.configTask = configTask;
    }

    public void start(Manager manager, DomainContext context, DomainDescriptor domain) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(context);
        this.context = context;
        this.domainName = domain.getName();
        // Lookup order: the domain's own WebDAV configuration, then the one from the context's
        // server parameters, then a new default.
        configuration = (WebDavConfiguration) domain.findConfiguration(WebDavConfiguration.class);
        if (configuration == null && context.getDomain() != null) {
            configuration = (WebDavConfiguration) context.getDomain().findConfiguration(WebDavConfiguration.class);
        }
        if (configuration == null) {
            configuration = new WebDavConfiguration();
        }
        fillForm();
        panel.setPresenter(this);
    }

    public void stop() {
        manager = null;
        context = null;
        domainName = null;
        configuration = null;
        languages = null;
        logo = null;
    }

    public void onBrowse(ServiceEditorPanel source) {
        JFileChooser chooser = new JFileChooser();
        // Cancelling or closing the chooser leaves the logo unchanged.
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            byte[] bytes = IOTools.readFile(file);
            // The icon is set before the field, so if reading or showing the file throws, the
            // previous logo is kept and an error box titled with the file name appears.
            panel.setIcon(bytes);
            logo = bytes;
        } catch (Exception e) {
            // Falls back to toString when the exception has no message.
            JOptionPane.showMessageDialog(parent, e.getMessage() != null ? e.getMessage() : e.toString(), file.getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void onEdit(ServiceEditorPanel source) {
        // Arrays.asList gives a fixed-size view over the current array rather than a copy; the
        // edited result comes back through onLanguagesChanged.
        localesController.attach(this, Arrays.asList(languages));
    }

    public void onOk(ServiceEditorPanel source) {
        configTask.begin(this, manager, domainName, buildConfiguration());
    }

    public void onCancel(ServiceEditorPanel source) {
        fillForm();
    }

    public void onLanguagesChanged(WebLocalesController controller, Collection<TaggedProperties> updated) {
        // Copies the collection into a new array, so later changes to the collection do not reach
        // the saved list.
        languages = updated.toArray(new TaggedProperties[updated.size()]);
    }

    public void onLanguagesEditCancelled(WebLocalesController controller) {
    }

    public void onCompleted(SetServiceConfigTask task, Configuration saved) {
        configuration = (WebDavConfiguration) saved;
        fillForm();
    }

    public void onCancelled(SetServiceConfigTask task) {
    }

    private void fillForm() {
        languages = configuration.getLanguages() == null ? new TaggedProperties[0] : configuration.getLanguages();
        logo = configuration.getLogo() == null ? null : configuration.getLogoBytes();
        // An empty logo byte array counts as no logo: the icon is cleared and the field set to
        // null, so buildConfiguration attaches no logo.
        if (logo == null || logo.length == 0) {
            logo = null;
            panel.clearIcon();
        } else {
            panel.setIcon(logo);
        }
        panel.setValue(configuration.getRedirectionUrl());
        // The panel's toggles carry the WebDAV flags: SSL holds applet allowed, keep-alive the
        // login info, compression the account link and verbose the document viewer;
        // buildConfiguration reads them back with the same mapping.
        panel.setSslEnabled(configuration.getAppletAllowed());
        panel.setKeepAlive(configuration.getShowLoginInfo());
        panel.setCompression(configuration.getShowAccountLink());
        panel.setVerbose(configuration.getDocumentViewerEnabled());
    }

    WebDavConfiguration buildConfiguration() {
        // The second argument is always null, and the logo is attached separately only when one is
        // held.
        WebDavConfiguration result = new WebDavConfiguration(languages, null, panel.isSslEnabled(), panel.getValue(),
                panel.isKeepAlive(), panel.isCompression(), panel.isVerbose());
        if (logo != null) {
            result.setLogo(new ByteArrayShell(logo));
        }
        return result;
    }
}
