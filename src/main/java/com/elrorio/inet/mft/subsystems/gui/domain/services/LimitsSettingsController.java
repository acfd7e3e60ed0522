/*
 * Loads an HttpConfiguration into a ServiceOptionsPanel and writes the panel's state back through
 * SetServiceConfigTask. start chooses the configuration, fills the panel and registers as its
 * listener. Languages, upload forms and logo live in fields because they are edited outside the
 * panel, by WebLocalesController, FormListPresenter and a file chooser, whose callbacks only
 * update those fields. buildConfiguration merges those fields with the panel's current values, and
 * a completed save replaces the configuration and refills the panel. stop clears the per-domain
 * state, so the panel callbacks depend on start having run.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.forms.FormListCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.services.forms.FormListPresenter;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetServiceConfigTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Controller of the domain's HTTP (web client) settings, ServiceOptionsPanel: logo, redirection URL,
 * connection timeout, auto logout, self registration with an account template, the seven display
 * options, languages (WebLocalesController) and upload forms (FormListPresenter).
 * Buttons: the one beside the logo chooses the logo file, the lower pair edits languages and upload
 * forms, the last pair saves or reloads the settings.
 */
public class LimitsSettingsController implements ServiceEventListener, WebLocalesListener, FormListCallback, ConfigurationListener {

    private final Component parent;
    private final ServiceOptionsPanel panel;
    private final WebLocalesController localesController;
    private final FormListPresenter formsPresenter;
    private final SetServiceConfigTask configTask;

    /**
     * Set by start and cleared by stop; the button handlers dereference these fields, so they need
     * a started controller.
     */
    private Manager manager;
    private DomainContext context;
    private String domainName;
    private DomainLists domainLists;
    /**
     * Not null between start and stop, because start falls back to a freshly constructed
     * HttpConfiguration.
     */
    private HttpConfiguration configuration;
    /**
     * Working copies edited outside the panel; fillForm resets them from configuration, and
     * buildConfiguration writes them into the saved result.
     */
    private TaggedProperties[] languages;
    private Form[] uploadForms;
    /**
     * Null means no logo: fillForm turns a zero-length image into null, and buildConfiguration
     * then sets none.
     */
    private byte[] logo;

    /**
     * Factory that builds the default collaborators, each created for the same parent component.
     */
    public static LimitsSettingsController create(Component parent, ClipboardMenuController clipboard, ServiceOptionsPanel panel) {
        return new LimitsSettingsController(parent, panel, WebLocalesController.create(parent), FormListPresenter.create(parent, clipboard), SetServiceConfigTask.create(parent));
    }

    public LimitsSettingsController(Component parent, ServiceOptionsPanel panel, WebLocalesController localesController, FormListPresenter formsPresenter, SetServiceConfigTask configTask) {
        // parent is the only argument not passed to Parameters.assertNotNull; it only serves as
        // owner of the file chooser and error dialog.
        this.parent = parent;
        Parameters.assertNotNull(panel);
        this.panel = panel;
        Parameters.assertNotNull(localesController);
        this.localesController = localesController;
        Parameters.assertNotNull(formsPresenter);
        this.formsPresenter = formsPresenter;
        Parameters.assertNotNull(configTask);
        this.configTask = configTask;
    }

    public void start(Manager manager, DomainContext context, DomainDescriptor domain, DomainLists domainLists) {
        Parameters.assertNotNull(manager);
        this.manager = manager;
        Parameters.assertNotNull(context);
        this.context = context;
        // domain is dereferenced without a check, and domainLists is stored unchecked but used by
        // fillForm right away.
        this.domainName = domain.getName();
        this.domainLists = domainLists;
        // Lookup order: the domain argument, then the context's domain, then a new
        // HttpConfiguration; e.g. a domain without HTTP settings whose context domain has them
        // shows the context's values.
        configuration = (HttpConfiguration) domain.findConfiguration(HttpConfiguration.class);
        if (configuration == null && context.getDomain() != null) {
            configuration = (HttpConfiguration) context.getDomain().findConfiguration(HttpConfiguration.class);
        }
        if (configuration == null) {
            configuration = new HttpConfiguration();
        }
        // fillForm runs before setListener, so the panel is populated before this controller
        // receives any of its events.
        fillForm();
        panel.setListener(this);
    }

    /**
     * The panel listener is not removed here; a later panel event would reach null fields until
     * start runs again.
     */
    public void stop() {
        manager = null;
        context = null;
        domainName = null;
        domainLists = null;
        configuration = null;
        languages = null;
        uploadForms = null;
        logo = null;
    }

    /** the account templates may have changed */
    public void refresh() {
        if (configuration != null) {
            // Keeps the user's current template choice while the list from domainLists.close() is
            // replaced; the null check makes this a no-op after stop.
            String selected = panel.getSelectedChoice();
            panel.setChoices(domainLists.close());
            panel.setSelectedChoice(selected);
        }
    }

    /** lower button pair, first: languages */
    public void onBrowse(ServiceOptionsPanel source) {
        // Hands the locale editor a fixed-size list view of the current array; edited languages
        // come back through onLanguagesChanged.
        localesController.attach(this, Arrays.asList(languages));
    }

    /** lower button pair, second: upload forms */
    public void onClear(ServiceOptionsPanel source) {
        // Edited forms come back through onSave; a cancel leaves uploadForms unchanged.
        formsPresenter.start(this, domainLists, uploadForms);
    }

    /** save */
    public void onAdd(ServiceOptionsPanel source) {
        // buildConfiguration runs at click time, so unsaved logo, language and form edits are
        // included; the saved result arrives in onCompleted.
        configTask.begin(this, manager, domainName, buildConfiguration());
    }

    /** reload */
    public void onRemove(ServiceOptionsPanel source) {
        // Discards unsaved edits, including logo, languages and forms, by reloading from the last
        // loaded or saved configuration.
        fillForm();
    }

    /** the button beside the logo: choose the logo file */
    public void onOk(ServiceOptionsPanel source) {
        JFileChooser chooser = new JFileChooser();
        // Cancelling the chooser, or any result other than approve, leaves the logo untouched.
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            // logo is replaced only when reading the file and showing it both succeed; otherwise
            // an error dialog titled with the file name appears.
            byte[] bytes = IOTools.readFile(file);
            panel.setIcon(bytes);
            logo = bytes;
        } catch (Exception e) {
            // Falls back to toString when the exception has no message, so the dialog still names
            // the exception class.
            JOptionPane.showMessageDialog(parent, e.getMessage() != null ? e.getMessage() : e.toString(), file.getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void onLanguagesChanged(WebLocalesController controller, Collection<TaggedProperties> updated) {
        // Copies the collection into an array of exactly its size, e.g. three locales give a
        // TaggedProperties of length 3.
        languages = updated.toArray(new TaggedProperties[updated.size()]);
    }

    /**
     * Nothing to do: languages keeps its previous value.
     */
    public void onLanguagesEditCancelled(WebLocalesController controller) {
    }

    public void onSave(FormListPresenter presenter, Form[] forms) {
        uploadForms = forms;
    }

    /**
     * Nothing to do: uploadForms keeps its previous value.
     */
    public void onCancel(FormListPresenter presenter) {
    }

    public void onCompleted(SetServiceConfigTask task, Configuration saved) {
        // The cast expects the task to hand back an HttpConfiguration; refilling the panel also
        // resets languages, forms and logo from it.
        configuration = (HttpConfiguration) saved;
        fillForm();
    }

    public void onCancelled(SetServiceConfigTask task) {
    }

    private void fillForm() {
        // Null arrays become empty ones, so Arrays.asList in onBrowse and the saved configuration
        // get an array rather than null.
        languages = configuration.getLanguages() == null ? new TaggedProperties[0] : configuration.getLanguages();
        uploadForms = configuration.getUploadForms() == null ? new Form[0] : configuration.getUploadForms();
        // getLogoBytes is read only when getLogo is non-null.
        logo = configuration.getLogo() == null ? null : configuration.getLogoBytes();
        // An empty byte array counts as no logo: a zero-length image clears the icon and leaves
        // logo null.
        if (logo == null || logo.length == 0) {
            logo = null;
            panel.clearIcon();
        } else {
            panel.setIcon(logo);
        }
        panel.setInputText(configuration.getRedirectionUrl());
        panel.setTimeoutMinutes(configuration.getConnectionTimeout());
        panel.setAutoLogoutTimeout(configuration.getAutoLogoutTimeout());
        // Choices are set before the selection, so the template to select is already in the list.
        panel.setChoices(domainLists.close());
        SelfRegistrationConfiguration registration = configuration.getRegistrationConfiguration();
        // A disabled or absent registration selects nothing, which buildConfiguration reads back
        // as self registration off.
        panel.setSelectedChoice(registration != null && registration.isEnabled() ? registration.getAccountTemplate() : null);
        panel.setUseSelected(configuration.getShowButtonsShortcuts());
        panel.setOptionVSelected(configuration.getShowTransferType());
        panel.setOptionWSelected(configuration.getShowLoginInfo());
        panel.setOptionXSelected(configuration.getShowAccountLink());
        panel.setOptionYSelected(configuration.getShowSearch());
        panel.setOptionZSelected(configuration.getDocumentViewerEnabled());
        panel.setOptionASelected(configuration.getEmailFileTransferEnabled());
    }

    HttpConfiguration buildConfiguration() {
        String template = panel.getSelectedChoice();
        // No chosen template disables self registration but keeps the stored template, e.g. a
        // disabled registration with template T stays disabled with T; a chosen template enables
        // registration with it.
        SelfRegistrationConfiguration registration = template == null
                ? new SelfRegistrationConfiguration(false, configuration.getRegistrationConfiguration() == null ? null : configuration.getRegistrationConfiguration().getAccountTemplate())
                : new SelfRegistrationConfiguration(true, template);
        // The second constructor argument is always null here; languages, forms and registration
        // come from the fields and all other values from the panel.
        HttpConfiguration result = new HttpConfiguration(languages, null, panel.getAutoLogoutTimeout(), panel.getTimeoutMinutes(),
                panel.getInputText(), panel.isUseSelected(), panel.isOptionVSelected(), panel.isOptionWSelected(), panel.isOptionXSelected(),
                panel.isOptionYSelected(), panel.isOptionZSelected(), panel.isOptionASelected(), uploadForms, registration);
        // Without a logo the result carries none, because setLogo is skipped.
        if (logo != null) {
            result.setLogo(new ByteArrayShell(logo));
        }
        return result;
    }
}
