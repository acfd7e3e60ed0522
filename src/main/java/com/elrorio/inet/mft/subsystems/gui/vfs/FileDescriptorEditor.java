/*
 * Edits a virtual file descriptor through a selection dialog and its helper dialogs. initialize()
 * stores the context, copies the descriptor's permissions, key provider and DLP entries into
 * fields, fills the view and shows it. The helper dialogs report back through the listener methods
 * here, which update those fields or the view. Confirming validates the view, builds a new local
 * or remote descriptor from the view and fields, clears the working state, and passes the old and
 * new descriptors to the DescriptorChangeListener. The other exit clears state and reports cleared
 * instead.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.gui.DomainContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelector;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSelectorListener;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.BasePathUtils;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class FileDescriptorEditor implements FileActionHandler, PermissionsListener,
    KeyProviderListener, DlpEntryEditorListener, VariableSelectorListener, FileChooserCallback {

    /**
     * Names offered by the variable selector, taken from RegexFunctions.domainPathTokens once at
     * class load.
     */
    private static final String[] variableNames = RegexFunctions.domainPathTokens;

    private final SelectionDialog             view;
    private final PermissionsDialog           permissionsView;
    private final KeyProviderSelector         keyProviderSelector;
    private final DlpEntryController          dlpSelector;
    private final VariableSelector         variableSelector;
    private final FileChooserHelper           dialogs;
    private       DescriptorChangeListener       listener;
    private       DomainContext                  serverContext;
    private       DomainLists                   domain;
    private       VirtualFileDescriptor             descriptor;
    /**
     * Working copies of the permissions, key provider and DLP entries, set by initialize() and the
     * helper callbacks. buildDescriptor reads them, and clearState nulls them afterwards.
     */
    private       AccessPermissions        permissions;
    private       KeyProvider              keyProvider;
    private       List<DataLossPrevention.Entry> dlpEntries;

    /**
     * Each helper is built on selection.getDialog(), the window the editor itself shows.
     */
    public static FileDescriptorEditor create(Component parent, ClipboardMenuController clipboard) {
        SelectionDialog selection = new SelectionDialog(parent, clipboard);
        return new FileDescriptorEditor(selection,
            new PermissionsDialog(selection.getDialog()),
            KeyProviderSelector.create(selection.getDialog()),
            DlpEntryController.create(selection.getDialog()),
            VariableSelector.create(selection.getDialog()),
            new FileChooserHelper(selection.getDialog()));
    }

    public FileDescriptorEditor(SelectionDialog gui, PermissionsDialog permissionsDialog, KeyProviderSelector keyProviderSelector,
                                DlpEntryController dlpSelector, VariableSelector variableSelector,
                                FileChooserHelper dialogs) {
        Parameters.assertNotNull(gui);
        view = gui;
        Parameters.assertNotNull(variableSelector);
        this.variableSelector = variableSelector;
        Parameters.assertNotNull(permissionsDialog);
        permissionsView = permissionsDialog;
        Parameters.assertNotNull(keyProviderSelector);
        this.keyProviderSelector = keyProviderSelector;
        Parameters.assertNotNull(dlpSelector);
        this.dlpSelector = dlpSelector;
        Parameters.assertNotNull(dialogs);
        this.dialogs = dialogs;
    }

    /**
     * Must run before any handler here, since the handlers use the stored listener, context and
     * working fields. The load steps come before populateView, which reads permissions, and
     * view.show comes last.
     */
    public void initialize(DescriptorChangeListener listener, DomainContext serverContext, DomainLists domain,
                           VirtualFileDescriptor descriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(serverContext);
        this.serverContext = serverContext;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        loadPermissions();
        loadKeyProvider();
        loadDlpEntries();
        populateView();
        view.show(this);
    }

    /**
     * Opens the file chooser with this editor as callback; a chosen file comes back through
     * fileSelected.
     */
    public void onOpen(SelectionDialog dialog) {
        dialogs.chooseFile(this);
    }

    /**
     * Opens the key provider selector on the current provider. A new choice arrives in
     * onKeyProviderChanged.
     */
    public void onSave(SelectionDialog dialog) {
        keyProviderSelector.show(this, serverContext, keyProvider);
    }

    /**
     * Opens the DLP entry editor on the current list. Saved changes replace the list in onSaved.
     */
    public void onRename(SelectionDialog dialog) {
        dlpSelector.open(this, domain, dlpEntries);
    }

    /**
     * Resets the permissions dialog to the stored permissions before showing it. Checkbox changes
     * from an earlier cancelled session are therefore discarded.
     */
    public void onDelete(SelectionDialog dialog) {
        applyPermissionsToView();
        permissionsView.show(this);
    }

    /**
     * Opens the variable selector. A chosen name is inserted into the view by onVariableSelected.
     */
    public void onCopy(SelectionDialog dialog) {
        variableSelector.show(this, variableNames);
    }

    /**
     * Validation runs before dispose, so a failed check leaves the dialog open and shows an error.
     * buildDescriptor must precede clearState because it reads the permissions, key provider and
     * DLP entries. descriptor is not cleared, so the listener still receives the original
     * alongside the result.
     */
    public void onPaste(SelectionDialog dialog) {
        try {
            validate();
            view.dispose();
            VirtualFileDescriptor result = buildDescriptor();
            clearState();
            listener.replaced(this, descriptor, result);
        } catch (RuleValidationException e) {
            dialogs.showDeleteError(this);
        } catch (RuleLoadException e) {
            dialogs.showSaveError(this);
        }
    }

    /**
     * Closes without building a descriptor, so any edits made in the dialog are dropped.
     */
    public void onRefresh(SelectionDialog dialog) {
        view.dispose();
        clearState();
        listener.cleared(this);
    }

    /**
     * Closes the dialog first, then reads its checkboxes into a new AccessPermissions that
     * replaces the stored one.
     */
    public void onPermissionsApplied(PermissionsDialog dialog) {
        permissionsView.close();
        readPermissions();
    }

    public void onPermissionsCancelled(PermissionsDialog dialog) {
        permissionsView.close();
    }

    /**
     * The provider is stored right away but only reaches a descriptor if the dialog is later
     * confirmed through onPaste.
     */
    public void onKeyProviderChanged(KeyProviderSelector selector, KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public void onKeyProviderClosed(KeyProviderSelector selector) {
        // Do nothing.
    }

    public void onSaved(DlpEntryController controller, List<DataLossPrevention.Entry> entries) {
        dlpEntries = entries;
    }

    public void onCancelled(DlpEntryController controller) {
        // Do nothing.
    }

    /**
     * The name is wrapped by RegexFunctions.wrap before it is inserted into the view's text.
     */
    public void onVariableSelected(VariableSelector selector, String variable) {
        view.insertText(RegexFunctions.wrap(variable));
    }

    public void onCancelled(VariableSelector selector) {
        // Do nothing.
    }

    public void onCancel() {
    }

    /**
     * The chosen file name becomes the real path shown in the view.
     */
    public void fileSelected(String name) {
        view.setPath(name);
    }

    public void onError() {
    }

    // Private Methods

    private void loadPermissions() {
        permissions = descriptor.getAccessPermissions();
    }

    private void loadKeyProvider() {
        // Only local descriptors carry PGP settings; a remote one yields null.
        // buildLocalDescriptor passes that null into PgpEncryption if the user switches to a file
        // without picking a provider.
        keyProvider = descriptor instanceof VirtualLocalFileDescriptor
            ? ((VirtualLocalFileDescriptor)descriptor).getPgpEncryption().getKeyProvider()
            : null;
    }

    /**
     * Decoded once at class load. populateView checks whether the license type contains it.
     */
    private static final String encodedType = decode(toChars(""));

    private void loadDlpEntries() {
        // Remote descriptors start with an empty LinkedList, so the DLP editor receives a list
        // rather than null.
        dlpEntries = descriptor instanceof VirtualLocalFileDescriptor
            ? ((VirtualLocalFileDescriptor)descriptor).getDataLossPrevention().getEntries()
            : new LinkedList<DataLossPrevention.Entry>();
    }

    private void populateView() {
        final ServerLicense license = serverContext.getServer().getLicense();
        // PGP and DLP options are allowed only when the license type does not contain encodedType.
        boolean allowPgp = !license.getType().contains(encodedType);
        boolean allowDlp = !license.getType().contains(encodedType);
        view.reset();
        view.setExistingItems(domain.getResourceNames());
        view.setName(descriptor.getPath());
        // A local descriptor fills the real path, the file mode, the create flag, and the PGP and
        // DLP flags with whether each is allowed. A remote one fills the existing selection and
        // switches those three flags off. Any other type sets only the shared fields below.
        if (descriptor instanceof VirtualLocalFileDescriptor) {
            view.setPath(((VirtualLocalFileDescriptor)descriptor).getRealPath());
            view.setFileSelected(true);
            view.setOverwrite(((VirtualLocalFileDescriptor)descriptor).getCreateIfNotExists());
            view.setPreserve(((VirtualLocalFileDescriptor)descriptor).getPgpEncryption().isEnabled());
            view.setPreserveAllowed(allowPgp);
            view.setRename(((VirtualLocalFileDescriptor)descriptor).getDataLossPrevention().isEnabled());
            view.setRenameAllowed(allowDlp);
        } else if (descriptor instanceof VirtualRemoteFileDescriptor) {
            view.setExistingSelection(((VirtualRemoteFileDescriptor)descriptor).getName());
            view.setExistingSelected(true);
            view.setOverwrite(false);
            view.setPreserve(false);
            view.setRename(false);
        }
        view.setReadOnly(descriptor.isDenied());
        view.setHidden(descriptor.isSecured());
        view.setRecursive(descriptor.isIndexable());
        // Each of the ten checkboxes gets one permission. applyPermissionsToView repeats this
        // mapping every time the permissions dialog opens.
        permissionsView.setOptionOne(permissions.isFileDownloadingAllowed());
        permissionsView.setOptionTwo(permissions.isFileUploadingAllowed());
        permissionsView.setOptionThree(permissions.isFileAppendingAllowed());
        permissionsView.setOptionFour(permissions.isFileDeletionAllowed());
        permissionsView.setOptionFive(permissions.isFileListingAllowed());
        permissionsView.setOptionSix(permissions.isFileRenamingAllowed());
        permissionsView.setOptionEight(permissions.isDirectoryMakingAllowed());
        permissionsView.setOptionSeven(permissions.isDirectoriesListingAllowed());
        permissionsView.setOptionTen(permissions.isDirectoryDeletionAllowed());
        permissionsView.setOptionNine(permissions.isSubdirectoriesBrowsingAllowed());
    }

    private void applyPermissionsToView() {
        permissionsView.setOptionSeven(permissions.isDirectoriesListingAllowed());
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

    private void validate() throws RuleValidationException, RuleLoadException {
        validateName();
        validateKeyProvider();
    }

    private void validateKeyProvider() throws RuleLoadException {
        // In existing-resource mode a selection is required; otherwise onPaste shows the save
        // error.
        if (view.isExistingSelected() && view.getExistingSelection() == null) {
            throw new RuleLoadException();
        }
    }

    private void validateName() throws RuleValidationException {
        // In file mode the trimmed path must not be empty; for example, "  " trims to length 0 and
        // throws, which onPaste turns into the delete error.
        if (view.isFileSelected() && view.getPath().trim().length() == 0) {
            throw new RuleValidationException();
        }
    }

    private VirtualFileDescriptor buildDescriptor() {
        // File mode builds a local descriptor; any other state builds a remote one.
        return view.isFileSelected() ? buildLocalDescriptor() : buildRemoteDescriptor();
    }

    private void readPermissions() {
        // The ten getters are passed in the constructor's argument order, which is not the option
        // order: Four comes before Three and Ten before Nine. Keep this order matched with the
        // mapping in populateView when changing either.
        permissions = new AccessPermissions(permissionsView.getOptionOne(), permissionsView.getOptionTwo(),
            permissionsView.getOptionFour(),
            permissionsView.getOptionThree(), permissionsView.getOptionFive(), permissionsView.getOptionSix(),
            permissionsView.getOptionSeven(),
            permissionsView.getOptionEight(), permissionsView.getOptionTen(), permissionsView.getOptionNine());
    }

    private VirtualFileDescriptor buildLocalDescriptor() {
        // The name is resolved against the root path. PGP pairs the stored key provider with the
        // preserve checkbox, and DLP pairs the stored entries with the rename checkbox.
        return new VirtualLocalFileDescriptor(normalizePath(view.getName()), permissions, view.isHidden(), view.isReadOnly(),
            view.isRecursive(), view.getPath(), view.isOverwrite(), new PgpEncryption(keyProvider, view.isPreserve()),
            new DataLossPrevention(dlpEntries, view.isRename()));
    }

    private VirtualFileDescriptor buildRemoteDescriptor() {
        // The indexable flag is always false for remote descriptors, and the resource comes from
        // the existing selection.
        return new VirtualRemoteFileDescriptor(normalizePath(view.getName()), permissions, view.isHidden(), view.isReadOnly(),
            false, view.getExistingSelection());
    }


    private String normalizePath(String name) {
        // Resolves the typed name against BasePathUtils.rootPath() so the descriptor path is based
        // at the root.
        return BasePathUtils.resolvePath(BasePathUtils.rootPath(), name);
    }

    /**
     * listener and descriptor are kept while the working fields are nulled, so initialize() must
     * run again before the editor is reused.
     */
    private void clearState() {
        serverContext = null;
        domain = null;
        permissions = null;
        keyProvider = null;
        dlpEntries = null;
    }

    /*
     * Encoded strings handling methods.
     */
    private static char[] toChars(String str) {
        // Arrays shorter than two characters have their first char XORed with 48 before decode
        // adds the keyed XOR.
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 48;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // XORs each char in place with the five-entry key at index modulo 5; for example, index 6
        // uses the entry at position 1. The result is interned.
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= new int[] { 106, 94, 7, 14, 48 } [i%5];
        }

        return (new String(chars)).intern();
    }
}
