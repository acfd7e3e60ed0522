/*
 * Sends a remote descriptor to the editor registered for its class and relays that editor's result
 * to a listener. Handlers sit in a map keyed by descriptor class, filled from HandlerBinding
 * values at construction. dispatch records the listener that onCompleted and onCancelled later
 * report to, so only the most recent caller of dispatch receives results.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp.AftpReverseProxyPresenter2;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp.FtpReverseProxyController;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavProxyController;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public class ReverseProxyRouter implements ReverseProxyCallback {

    /**
     * Lookups use the exact runtime class, so a subclass of a registered descriptor type finds no
     * handler.
     */
    private final Map<Class, RemoteResourceHandler> handlers = new HashMap<Class, RemoteResourceHandler>();

    private ReverseProxyRouterListener listener;

    /**
     * Registers one handler each for AFTP, FTP, SFTP and WebDAV descriptors, all sharing the
     * parent and clipboard controller.
     */
    public static ReverseProxyRouter create(Component parent, ClipboardMenuController controller) {
        return new ReverseProxyRouter(
                new HandlerBinding(AftpReverseProxyDescriptor.class, AftpReverseProxyPresenter2.create(parent, controller)),
                new HandlerBinding(FtpResourceDescriptor.class, FtpReverseProxyController.create(parent, controller)),
                new HandlerBinding(SftpResourceDescriptor.class, SftpProxyPresenter.create(parent, controller)),
                new HandlerBinding(WebDavResourceDescriptor.class, WebDavProxyController.create(parent, controller))
        );
    }

    public ReverseProxyRouter(HandlerBinding... bindings) {
        register(bindings);
    }

    public void dispatch(ReverseProxyRouterListener listener, Manager manager, String domainName, RemoteResourceDescriptor descriptor) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        // With no handler for the class, the listener gets onEditCancelled straight away.
        RemoteResourceHandler handler = handlers.get(descriptor.getClass());
        if (handler != null) {
            handler.handle(this, manager, domainName, descriptor);
            if (ReverseProxyPanel.mode == 0) return;
        }
        this.listener.onEditCancelled(this);
    }

    @Override
    public void onCompleted(RemoteResourceHandler handler, ResourceDescriptor descriptor) {
        // The edited descriptor goes to the listener stored by the latest dispatch.
        this.listener.onEdited(this, descriptor);
    }

    @Override
    public void onCancelled(RemoteResourceHandler handler) {
        this.listener.onEditCancelled(this);
    }

    private void register(HandlerBinding[] bindings) {
        int mode = ReverseProxyPanel.mode;
        for (HandlerBinding binding : bindings) {
            // A later binding for the same class replaces the earlier one in the map.
            handlers.put(binding.type, binding.handler);
            if (mode != 0) {
                break;
            }
        }
    }
}
