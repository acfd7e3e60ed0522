/*
 * Drives the URL branding view of a domain. It holds the domain's list of WebThemes and links the
 * ThemeListPanel to the create, edit, preview and delete helpers, which report back through the
 * callback interfaces it implements. open loads the themes from the domain's
 * WebThemeServiceDescriptor and hands them to the DomainLists store and to the panel. close drops
 * that state, and most user actions in between read manager, domainName or themes. Create, edit
 * and delete each change the in-memory list and then call saveThemes to pass the new list to the
 * panel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.WebThemeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainView;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.WebThemeCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.WebThemeDeleteTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.BrandingUrls;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class UrlBrandingDomain implements DomainView, BrandingListener, ThemeRemoveCallback,
        ThemeCreatorListener, BrandingControllerListener, TriggerInputPresenter, WebThemeCallback {

    private final ThemeListPanel settings;
    private final ThemeRemoveConfirmer removeConfirmer;
    private final ThemeCreator themeCreator;
    private final BrandingController themeEditor;
    private final LogoPreviewDialog logoPreview;
    private final WebThemeDeleteTask themeDeleter;

    private DomainViewListener domainView;
    private Manager manager;
    private String domainName;
    private DomainLists themeStore;
    private List<WebTheme> themes;
    /**
     * Position in themes of the theme being edited, set by startEditTheme and used by
     * onBrandingSaved to replace that entry.
     */
    private int editIndex;

    public static UrlBrandingDomain create(Component parent, ClipboardMenuController clipboardController,
                                           ThemeListPanel settings) {
        return new UrlBrandingDomain(settings, new ThemeRemoveConfirmer(parent),
                ThemeCreator.create(parent, clipboardController),
                BrandingController.create(parent, clipboardController),
                new LogoPreviewDialog(parent), WebThemeDeleteTask.create(parent));
    }

    public UrlBrandingDomain(ThemeListPanel settings, ThemeRemoveConfirmer removeConfirmer,
                             ThemeCreator themeCreator, BrandingController themeEditor,
                             LogoPreviewDialog logoPreview, WebThemeDeleteTask themeDeleter) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(removeConfirmer);
        this.removeConfirmer = removeConfirmer;
        Parameters.assertNotNull(themeCreator);
        this.themeCreator = themeCreator;
        Parameters.assertNotNull(themeEditor);
        this.themeEditor = themeEditor;
        Parameters.assertNotNull(logoPreview);
        this.logoPreview = logoPreview;
        Parameters.assertNotNull(themeDeleter);
        this.themeDeleter = themeDeleter;
    }

    public void open(DomainViewListener callback, Manager manager, GuiContext context,
                     DomainContext domainContext, DomainDescriptor domainConfig,
                     DomainStatistics statistics, DomainLists domainLists) {
        Parameters.assertNotNull(callback);
        domainView = callback;
        Parameters.assertNotNull(manager);
        this.manager = manager;
        // domainConfig is not checked for null here; its name is the domain key later passed to
        // the helpers and to BrandingUrls.
        domainName = domainConfig.getName();
        Parameters.assertNotNull(domainLists);
        themeStore = domainLists;
        // Themes must be loaded before refreshView, which hands them to themeStore, and domainView
        // must be set first, because refreshView calls it.
        loadThemes(domainConfig);
        refreshView();
        // The panel gets this object as its listener before it receives the list, so actions from
        // the filled panel come back here.
        settings.setListener(this);
        saveThemes();
        callback.onViewOpened(this);
    }

    /**
     * The fields are nulled, so an action needing manager, domainName or themes requires another
     * open first.
     */
    public void close() {
        settings.reset();
        domainView = null;
        manager = null;
        domainName = null;
        themeStore = null;
        themes = null;
    }

    public void update(DomainStatistics statistics) {
    }

    public void refresh() {
    }

    public void startCreateTheme(ThemeListPanel panel) {
        // The live themes list is passed, so the creator checks duplicate names against the
        // current entries, including ones added earlier in this session.
        themeCreator.start(this, manager, domainName, themes, themeStore.getAdministratorLogins());
    }

    public void startEditTheme(ThemeListPanel panel, WebTheme theme, int index) {
        editIndex = index;
        // The helper gets the index-free theme; the index stays here so the saved result can be
        // put back in the same place.
        themeEditor.open(this, manager, domainName, theme, themeStore.getAdministratorLogins());
    }

    public void showLogoPreview(ThemeListPanel panel, WebTheme theme) {
        // The logo must be set before show, because show blocks on the modal dialog until it
        // closes.
        logoPreview.setLogo(theme.getLogo());
        logoPreview.show(this);
    }

    public void confirmRemoveTheme(ThemeListPanel panel, WebTheme theme) {
        removeConfirmer.confirmRemove(this, theme);
    }

    public String getUrl(String s) {
        // An empty name gives an empty string rather than a URL.
        return s.length() != 0 ? BrandingUrls.getUrl(domainName, s) : "";
    }

    public void deleteTheme(WebTheme theme) {
        // The list is not changed here; the entry is removed only in completed, after the delete
        // task reports success.
        themeDeleter.launch(this, manager, domainName, theme);
    }

    public void onClosed() {
    }

    public void onThemeCreated(ThemeCreator dialog, WebTheme theme) {
        // New themes go to the end of the list, so existing indexes stay valid.
        themes.add(theme);
        saveThemes();
        refreshView();
    }

    public void onCreateCancelled(ThemeCreator panel) {
    }

    public void onBrandingSaved(BrandingController panel, WebTheme theme) {
        // Replaces in place at the remembered index, keeping the theme's position in the list.
        themes.set(editIndex, theme);
        saveThemes();
    }

    public void onBrandingClosed(BrandingController panel) {
    }

    public void onPreviewClosed(LogoPreviewDialog preview) {
        // The logo is cleared after closing, so the dialog no longer holds the image once the
        // preview ends.
        logoPreview.close();
        logoPreview.setLogo(null);
    }

    public void completed(WebThemeDeleteTask task, WebTheme theme) {
        // remove works by equals, so the entry matching the deleted theme is dropped.
        themes.remove(theme);
        saveThemes();
        refreshView();
    }

    public void cancelled(WebThemeDeleteTask task) {
    }

    private void loadThemes(DomainDescriptor domainConfig) {
        WebThemeServiceDescriptor serviceConfig =
                domainConfig.findServiceDescriptor(WebThemeServiceDescriptor.class);
        // Without a WebThemeServiceDescriptor the domain gets an empty LinkedList, which
        // onThemeCreated can still add to.
        themes = serviceConfig != null ? CollectionTools.list(serviceConfig.getThemes()) :
                new LinkedList<WebTheme>();
    }

    private void saveThemes() {
        settings.setThemes(themes);
    }

    private void refreshView() {
        // The store receives the list before the listener is told, so onViewUpdated sees the
        // current themes.
        themeStore.loadThemes(themes);
        domainView.onViewUpdated(this);
    }
}
