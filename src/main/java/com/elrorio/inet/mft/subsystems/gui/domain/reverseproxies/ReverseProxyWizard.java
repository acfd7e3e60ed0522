/*
 * Runs the dialog flow for setting up a reverse proxy. A type dialog hosts one form per protocol,
 * and this class reacts to those forms, to a credentials dialog and to two background tasks. start
 * stores the listener, manager, server name and existing descriptors, opens every form view and
 * shows the type dialog; it must come before any callback, since the handlers use that state. A
 * connection test asks for credentials first when the descriptor uses them. A store saves the
 * descriptor, then closes the dialog, clears the state and reports completion, while confirming
 * the type dialog reports closed instead.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpReverseProxyPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpReverseProxyPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpReverseProxyPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpReverseProxyView2;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyFormPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyFormView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavProxyView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavReverseProxyPresenter;
import com.elrorio.inet.mft.subsystems.gui.operation.ResourceDescriptorListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreReverseProxyTask;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyTask;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;

public class ReverseProxyWizard implements ProxyTypeListener, ActionCallback, ProxyFormController, CredentialsListener, TestReverseProxyListener, ResourceDescriptorListener {
    private final ReverseProxyTypeDialog dialog;
    /**
     * Shows error reports, and is called after each finished connection test.
     */
    private final ErrorReporter panel;
    private final CredentialsDialog frame;
    private final TestReverseProxyTask operation;
    /**
     * Store task started from onEdit; its completion ends the wizard.
     */
    private final StoreReverseProxyTask deleteOperation;
    /**
     * Protocol form presenters. start opens each of them and reset releases each of them.
     */
    private final ProxyActions[] views;
    private ReverseProxyWizardListener callback;
    private Manager manager;
    private String serverName;
    private Collection<ResourceDescriptor> descriptors;
    /**
     * Descriptor waiting for credentials between onConnect and the credentials dialog's confirm.
     */
    private RemoteResourceDescriptor selected;

    /**
     * Builds the four protocol views and registers them with the type dialog in the same order as
     * their presenters are passed. Every dialog, task and presenter uses the type dialog's JDialog
     * as its parent.
     */
    public static ReverseProxyWizard create(Component parent, ClipboardMenuController clipboardMenuController) {
        ReverseProxyTypeDialog typeDialog = new ReverseProxyTypeDialog(parent);
        JDialog dialog = typeDialog.getDialog();
        FtpReverseProxyView2 ftpPanel = new FtpReverseProxyView2(clipboardMenuController);
        SftpProxyFormView sftpPanel = new SftpProxyFormView(clipboardMenuController);
        AftpReverseProxyPanel aftpReverseProxyPanel = new AftpReverseProxyPanel(clipboardMenuController);
        WebDavProxyView webDavPanel = new WebDavProxyView(clipboardMenuController);
        typeDialog.addType(ftpPanel);
        typeDialog.addType(sftpPanel);
        typeDialog.addType(aftpReverseProxyPanel);
        typeDialog.addType(webDavPanel);
        FtpReverseProxyPresenter ftpPresenter = FtpReverseProxyPresenter.create(dialog, ftpPanel);
        SftpProxyFormPresenter sftpPresenter = SftpProxyFormPresenter.create(dialog, sftpPanel);
        AftpReverseProxyPresenter aftpReverseProxyPresenter = AftpReverseProxyPresenter.create(dialog, aftpReverseProxyPanel);
        WebDavReverseProxyPresenter webDavPresenter = WebDavReverseProxyPresenter.create(dialog, webDavPanel);
        return new ReverseProxyWizard(
                typeDialog,
                new ErrorReporter(dialog),
                new CredentialsDialog(dialog, clipboardMenuController),
                TestReverseProxyTask.create(dialog),
                StoreReverseProxyTask.create(dialog),
                ftpPresenter,
                sftpPresenter,
                aftpReverseProxyPresenter,
                webDavPresenter);
    }

    /**
     * Rejects a null collaborator or a null views array. An empty views array is allowed and makes
     * the open and release loops do nothing.
     */
    public ReverseProxyWizard(ReverseProxyTypeDialog dialog, ErrorReporter panel, CredentialsDialog frame, TestReverseProxyTask operation, StoreReverseProxyTask deleteOperation, ProxyActions... views) {
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;

        Parameters.assertNotNull(panel);
        this.panel = panel;

        Parameters.assertNotNull(frame);
        this.frame = frame;

        Parameters.assertNotNull(operation);
        this.operation = operation;

        Parameters.assertNotNull(deleteOperation);
        this.deleteOperation = deleteOperation;

        Parameters.assertNotNull(views);
        this.views = views;
    }

    /**
     * Each call replaces the session state. The views are opened before the dialog so the forms
     * receive the descriptors before they are shown.
     */
    public void start(ReverseProxyWizardListener callback, Manager manager, String serverName, List<ResourceDescriptor> descriptors) {
        Parameters.assertNotNull(callback);
        this.callback = callback;

        Parameters.assertNotNull(manager);
        this.manager = manager;

        Parameters.assertNotNull(serverName);
        this.serverName = serverName;

        Parameters.assertNotNull(descriptors);
        this.descriptors = descriptors;

        prepareViews();
        dialog.selectFirst();
        dialog.open(this);
    }

    /**
     * Closes the dialog, releases the views and clears the state, then reports closed without any
     * descriptor.
     */
    public void onConfirm(ReverseProxyTypeDialog typeDialog) {
        dialog.close();
        reset();
        callback.closed(this);
    }

    public void proceed() {
    }

    /**
     * Saves the descriptor through the store task, using the stored manager and server name. The
     * wizard finishes in onCompleted for that task.
     */
    public void onEdit(ProxyActions view, RemoteResourceDescriptor descriptor) {
        deleteOperation.startReverseProxyStore(this, manager, serverName, descriptor);
    }

    /**
     * When credentials are used, the descriptor is remembered and the credentials dialog opens
     * with empty fields; the test starts later from onConfirm(CredentialsDialog). Otherwise the
     * test starts at once.
     */
    public void onConnect(ProxyActions view, RemoteResourceDescriptor descriptor) {
        if (descriptor.getUsingCredentials()) {
            selected = descriptor;
            frame.clearFields();
            frame.open(this);
            return;
        }

        operation.begin(this, manager, descriptor);
    }

    public void onViewReady(ProxyActions view) {
    }

    /**
     * Copies the entered username and password onto the remembered descriptor before the test
     * begins. This relies on onConnect having set selected.
     */
    public void onConfirm(CredentialsDialog dlg) {
        frame.close();
        selected.setUsername(frame.getUsername());
        selected.setPassword(frame.getPassword());
        operation.begin(this, manager, selected);
    }

    /**
     * Cancelling only closes the dialog; selected stays set until the next onConnect or reset.
     */
    public void onCancel(CredentialsDialog dlg) {
        frame.close();
    }

    /**
     * Every completed test is passed to the error reporter along with this wizard; the descriptor
     * argument is not used.
     */
    public void onCompleted(TestReverseProxyTask operation, ResourceDescriptor descriptor) {
        panel.reportError(this);
    }

    public void onCancelled(TestReverseProxyTask operation) {
    }

    /**
     * Follows the same close, reset and notify order as onConfirm, but reports the stored
     * descriptor as completed.
     */
    public void onCompleted(StoreReverseProxyTask operation, ResourceDescriptor descriptor) {
        dialog.close();
        reset();
        callback.completed(this, descriptor);
    }

    public void onCancelled(StoreReverseProxyTask operation) {
    }

    private void prepareViews() {
        for (ProxyActions proxyView : views) {
            proxyView.open(this, descriptors);
        }
    }

    /**
     * Clears the session state so that a later start begins fresh. The callback is kept until the
     * next start replaces it.
     */
    private void reset() {
        releaseViews();
        manager = null;
        serverName = null;
        descriptors = null;
        selected = null;
    }

    private void releaseViews() {
        for (ProxyActions proxyView : views) {
            proxyView.release();
        }
    }
}
