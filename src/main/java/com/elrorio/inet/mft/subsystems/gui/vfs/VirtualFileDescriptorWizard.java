/*
 * Drives the dialog for adding a virtual file descriptor, implementing the listener interfaces of
 * that dialog and of its helper dialogs so their callbacks come back here. initialize stores the
 * context, resets the per-run state (all ten permissions on, a FileKeyProvider, an empty DLP entry
 * list), prepares the dialog and opens it with this wizard as listener. The helper dialogs update
 * that state while the main dialog is open; onMoveDown validates the input and turns the state
 * into a local or remote descriptor for the WizardCallback, and both it and onClose clear the
 * state afterwards.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelector;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorListener;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class VirtualFileDescriptorWizard implements RuleEntryListener,
        PermissionsListener, KeyProviderListener, DlpEntryEditorListener,
        VariableSelectorListener, FileChooserCallback {
    /**
     * The same array as RegexFunctions.domainPathTokens, not a copy; it is the list the variable
     * selector is shown.
     */
    private static final String[] REGEX_VARIABLES;

    private final VfsItemDialog wizardContext;
    private final PermissionsDialog permissionsView;
    private final KeyProviderSelector keyProviderView;
    private final DlpEntryController dlpView;
    private final VariableSelector variableView;
    private final FileChooserHelper errorHandler;
    /**
     * Set by initialize and left alone by clearState, so it survives between runs.
     */
    private WizardCallback callback;
    /**
     * Per-run state, filled by initialize and its init methods and nulled by clearState; the
     * handlers that read it must run between the two.
     */
    private DomainContext serverContext;
    private DomainLists domain;
    private List<VirtualFileDescriptor> existingDescriptors;
    private AccessPermissions permissions;
    private KeyProvider keyProvider;
    private List<DataLossPrevention.Entry> dlpEntries;
    /**
     * Substring that initSettings looks for in the server license type.
     */
    private static final String licenseTypeToken = decodeString(toXorChars(""));

    static {
        REGEX_VARIABLES = RegexFunctions.domainPathTokens;
    }

    /**
     * Builds the main dialog first, because every helper dialog is created with its JDialog as
     * parent.
     */
    public static VirtualFileDescriptorWizard create(Component parent, ClipboardMenuController clipboardMenuController) {
        VfsItemDialog ruleEntryDialog = new VfsItemDialog(parent, clipboardMenuController);
        return new VirtualFileDescriptorWizard(
                ruleEntryDialog,
                new PermissionsDialog(ruleEntryDialog.getDialog()),
                KeyProviderSelector.create(ruleEntryDialog.getDialog()),
                DlpEntryController.create(ruleEntryDialog.getDialog()),
                VariableSelector.create(ruleEntryDialog.getDialog()),
                new FileChooserHelper(ruleEntryDialog.getDialog()));
    }

    public VirtualFileDescriptorWizard(
            VfsItemDialog wizardContext,
            PermissionsDialog permissionsView,
            KeyProviderSelector keyProviderView,
            DlpEntryController dlpView,
            VariableSelector variableView,
            FileChooserHelper errorHandler
    ) {

        Parameters.assertNotNull(wizardContext);
        this.wizardContext = wizardContext;
        Parameters.assertNotNull(permissionsView);
        this.permissionsView = permissionsView;
        Parameters.assertNotNull(keyProviderView);
        this.keyProviderView = keyProviderView;
        Parameters.assertNotNull(dlpView);
        this.dlpView = dlpView;
        Parameters.assertNotNull(variableView);
        this.variableView = variableView;
        Parameters.assertNotNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    /**
     * Must run before the dialog is used: it fills the state the handlers read, and
     * wizardContext.open is called last, after all of it is set.
     */
    public void initialize(
            WizardCallback callback,
            DomainContext serverContext,
            DomainLists domain,
            List<VirtualFileDescriptor> existingDescriptors) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(serverContext);
        this.serverContext = serverContext;
        Parameters.assertNotNull(existingDescriptors);
        this.existingDescriptors = existingDescriptors;
        Parameters.assertNotNull(domain);
        this.domain = domain;

        initPermissions();
        initKeyProvider();
        initDlpEntries();

        initSettings();
        wizardContext.open(this);
    }

    /**
     * Opens the file chooser with this wizard as callback; fileSelected stores a chosen path as
     * the dialog's value.
     */
    public void onCreate(VfsItemDialog wizardContext) {
        errorHandler.chooseFile(this);
    }

    /**
     * Pushes the current permissions into the dialog before showing it, so it starts from the last
     * applied values.
     */
    public void onDelete(VfsItemDialog wizardContext) {
        applyPermissionsToView();
        permissionsView.show(this);
    }

    public void onOpen(VfsItemDialog wizardContext) {
        // Passes the current provider so the selector starts from it; onKeyProviderChanged
        // replaces it with a new choice.
        keyProviderView.show(this, serverContext, keyProvider);
    }

    public void onEdit(VfsItemDialog wizardContext) {
        // Hands the current list to the editor; onSaved replaces it with the list the editor
        // saves, while onCancelled keeps the old one.
        dlpView.open(this, domain, dlpEntries);
    }

    public void onMoveUp(VfsItemDialog wizardContext) {
        variableView.show(this, REGEX_VARIABLES);
    }

    /**
     * Validation runs before the dialog closes, so on an error it stays open and errorHandler
     * reports the problem; buildDescriptor must come before clearState, which nulls the
     * permissions, key provider and DLP entries it reads.
     */
    public void onMoveDown(VfsItemDialog wizardContext) {
        try {
            validateInput();
            this.wizardContext.close();
            VirtualFileDescriptor newDescriptor = buildDescriptor();
            clearState();
            callback.added(this, newDescriptor);
        } catch (MissingPathException e) {
            errorHandler.showRenameError(this);
        } catch (MissingLocationException e) {
            errorHandler.showDeleteError(this);
        } catch (MissingRemoteException e) {
            errorHandler.showSaveError(this);
        }
    }

    /**
     * Cancels the run: nothing is built, the state is cleared and the callback is told through
     * opened.
     */
    public void onClose(VfsItemDialog wizardContext) {
        this.wizardContext.close();
        clearState();
        callback.opened(this);
    }

    /**
     * Only Apply copies the dialog's options into permissions; Cancel just closes it and keeps the
     * earlier values.
     */
    public void onPermissionsApplied(PermissionsDialog dialog) {
        permissionsView.close();
        readPermissions();
    }

    public void onPermissionsCancelled(PermissionsDialog dialog) {
        permissionsView.close();
    }

    public void onKeyProviderChanged(KeyProviderSelector keyProviderView, KeyProvider provider) {
        keyProvider = provider;
    }

    public void onKeyProviderClosed(KeyProviderSelector keyProviderView) {
    }

    public void onSaved(DlpEntryController controller, List<DataLossPrevention.Entry> entries) {
        dlpEntries = entries;
    }

    public void onCancelled(DlpEntryController controller) {
    }

    public void onVariableSelected(VariableSelector variableSelector, String variable) {
        // Passes the chosen variable, wrapped by RegexFunctions.wrap, to the main dialog's write
        // method.
        wizardContext.write(RegexFunctions.wrap(variable));
    }

    public void onCancelled(VariableSelector variableSelector) {
    }

    public void onError() {
    }

    public void fileSelected(String path) {
        wizardContext.setValue(path);
    }

    public void onCancel() {
    }

    private void initPermissions() {
        permissions = new AccessPermissions(true, true, true, true, true, true,
                true, true, true, true);
    }

    private void initKeyProvider() {
        keyProvider = new FileKeyProvider();
    }

    private void initDlpEntries() {
        dlpEntries = new LinkedList<DataLossPrevention.Entry>();
    }

    private void initSettings() {
        ServerLicense serverLicense = serverContext.getServer().getLicense();
        // Both flags test the same condition: each is true only when the license type does not
        // contain licenseTypeToken, and they switch the filter and exclusion options on the
        // dialog.
        boolean extensionEnabled = !serverLicense.getType().contains(licenseTypeToken);
        boolean exclusionEnabled = !serverLicense.getType().contains(licenseTypeToken);
        wizardContext.reset();
        wizardContext.setExistingItems(domain.getResourceNames());
        wizardContext.setFilterEnabled(extensionEnabled);
        wizardContext.setExclusionEnabled(exclusionEnabled);
        permissionsView.selectAll();
    }

    /**
     * Maps each permission to a numbered option; readPermissions reads the same options back, so
     * changing one mapping means changing the other.
     */
    private void applyPermissionsToView() {
        permissionsView.setOptionSeven(permissions
                .isDirectoriesListingAllowed());
        permissionsView.setOptionTen(permissions.isDirectoryDeletionAllowed());
        permissionsView.setOptionEight(permissions.isDirectoryMakingAllowed());
        permissionsView.setOptionThree(permissions.isFileAppendingAllowed());
        permissionsView.setOptionFour(permissions.isFileDeletionAllowed());
        permissionsView.setOptionOne(permissions.isFileDownloadingAllowed());
        permissionsView.setOptionFive(permissions.isFileListingAllowed());
        permissionsView.setOptionSix(permissions.isFileRenamingAllowed());
        permissionsView.setOptionTwo(permissions.isFileUploadingAllowed());
        permissionsView.setOptionNine(permissions.isSubdirectoriesBrowsingAllowed());
    }

    private void validateInput() throws MissingPathException,
            MissingLocationException, MissingRemoteException {
        checkPath();
        validateLocation();
    }

    /**
     * Passes only for a non-empty path that no existing descriptor already has; with an existing
     * descriptor at /data, entering /data or nothing throws MissingPathException. The comparison
     * uses the text as entered, before resolvePath.
     */
    private void checkPath() throws MissingPathException {
        String path = wizardContext.getPath();
        if (path.length() != 0 && !isKnownPath(path)) {
            return;
        } else {
            throw new MissingPathException(null);
        }
    }

    private boolean isKnownPath(String path) {
        for (VirtualFileDescriptor descriptor : existingDescriptors) {
            if (descriptor.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails only when no existing item is selected and the value is blank after trimming: a value
     * of three spaces with no selection throws, while any selection passes whatever the value.
     */
    private void validateLocation() throws MissingLocationException {
        if (wizardContext.getSelectedExisting() == null
                && wizardContext.getValue().trim().length() == 0) {
            throw new MissingLocationException(null);
        }
    }

    /**
     * No selected existing item means a local descriptor built from the typed value; a selection
     * means a remote descriptor that refers to it.
     */
    private VirtualFileDescriptor buildDescriptor() {
        return wizardContext.getSelectedExisting() == null ? buildLocalDescriptor()
                                                           : buildRemoteDescriptor();
    }

    /**
     * Arguments follow the AccessPermissions constructor's order, which is not the numeric order
     * of the options: Four comes before Three and Ten before Nine.
     */
    private void readPermissions() {
        permissions = new AccessPermissions(
                permissionsView.getOptionOne(), permissionsView.getOptionTwo(),
                permissionsView.getOptionFour(), permissionsView.getOptionThree(),
                permissionsView.getOptionFive(), permissionsView.getOptionSix(),
                permissionsView.getOptionSeven(),
                permissionsView.getOptionEight(), permissionsView.getOptionTen(),
                permissionsView.getOptionNine());
    }

    /**
     * Only the local descriptor carries PGP encryption (key provider plus filter flag) and DLP
     * settings (entries plus exclusion flag).
     */
    private VirtualFileDescriptor buildLocalDescriptor() {
        return new VirtualLocalFileDescriptor(
                resolvePath(wizardContext.getPath()),
                permissions,
                wizardContext.isHiddenSelected(),
                wizardContext.isReadOnlySelected(),
                wizardContext.isOverwriteSelected(),
                wizardContext.getValue(),
                wizardContext.isRecursiveSelected(),
                new PgpEncryption(keyProvider, wizardContext.isFilterSelected()),
                new DataLossPrevention(dlpEntries, wizardContext.isExclusionSelected())
                );
    }

    /**
     * Recursive, encryption and DLP settings from the dialog are not used here, and the fifth
     * argument is fixed to false where the local descriptor passes the overwrite choice.
     */
    private VirtualFileDescriptor buildRemoteDescriptor() {
        return new VirtualRemoteFileDescriptor(
                resolvePath(wizardContext.getPath()),
                permissions,
                wizardContext.isHiddenSelected(),
                wizardContext.isReadOnlySelected(),
                false,
                wizardContext.getSelectedExisting());
    }

    /**
     * Resolves the entered path against PathUtils.rootPath() before it is stored in the
     * descriptor.
     */
    private String resolvePath(String path) {
        return PathUtils.resolvePath(PathUtils.rootPath(), path);
    }

    /**
     * callback is kept; every other per-run field is nulled, so a fresh initialize is needed
     * before the handlers that read them run again.
     */
    private void clearState() {
        serverContext = null;
        domain = null;
        existingDescriptors = null;
        permissions = null;
        keyProvider = null;
        dlpEntries = null;
    }

    // Decodes an embedded string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five values cycling by index modulo five and returns the
     * interned string.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int x;
            switch (i % 5) {
                case 0:
                    x = 112;
                    break;
                case 1:
                    x = 38;
                    break;
                case 2:
                    x = 98;
                    break;
                case 3:
                    x = 60;
                    break;
                default:
                    x = 58;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }

}
