package com.elrorio.inet.mft.subsystems.gui.menu.about;

import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.browser.Browser;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;
import java.net.URL;

public class AboutLinkPresenter
implements AboutPresenter {
    private final AboutDialog dialog;
    private final AboutErrorReporter errorHandler;
    private final String version;
    private final URL url;
    private Browser browser;

    public static AboutLinkPresenter create(Component parent, String version, URL url) {
        AboutDialog dialog = new AboutDialog(parent);
        // The error reporter is parented on the about dialog's own window, not on the outer
        // parent.
        return new AboutLinkPresenter(dialog, new AboutErrorReporter(dialog.getDialog()), version, url);
    }

    public AboutLinkPresenter(AboutDialog dialog, AboutErrorReporter errorHandler, String version, URL url) {
        boolean flag = AboutDialog.trackingFlag;
        Parameters.assertNotNull(dialog);
        this.dialog = dialog;
        Parameters.assertNotNull(version);
        this.version = version;
        Parameters.assertNotNull(url);
        this.url = url;
        Parameters.assertNotNull(errorHandler);
        this.errorHandler = errorHandler;
        if (AbstractEvent.breakRequested != 0) {
            AboutDialog.trackingFlag = !flag;
        }
    }

    public void open(GuiContext gui) {
        this.browser = gui.browser;
        this.populateDialog();
        this.dialog.show(this);
    }

    @Override
    public void openLink(AboutDialog dialog) {
        try {
            this.browser.display(this.url);
        }
        catch (Exception e) {
            this.errorHandler.showError(e);
        }
    }

    @Override
    public void onClose(AboutDialog dialog) {
        this.dialog.close();
    }

    private void populateDialog() {
        this.dialog.setVersion(this.version);
        this.dialog.setCopyright(this.url.toString());
    }
}
