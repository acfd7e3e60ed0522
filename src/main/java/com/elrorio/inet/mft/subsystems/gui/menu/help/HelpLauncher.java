package com.elrorio.inet.mft.subsystems.gui.menu.help;

import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.util.Parameters;

import java.awt.Component;
import java.net.URL;

/**
 * Displays the help page at a URL and reports failures through an error handler.
 */
public class HelpLauncher {

    public static HelpLauncher create(Component parent, URL helpUrl) {
        return new HelpLauncher(new HelpErrorHandler(parent), helpUrl);
    }

    private final HelpErrorHandler errorHandler;
    private final URL helpUrl;

    public HelpLauncher(HelpErrorHandler errorHandler, URL helpUrl) {
        super();

        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;

        Parameters.assertNotNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    /**
     * Display the help page.
     * Any error is reported through the error handler.
     *
     * @param context UI context
     */
    public void display(GuiContext context) {
        try {
            context.browser.display(helpUrl);
        } catch (Exception ex) {
            errorHandler.reportError(ex);
        }
    }

    public static boolean suppressErrors;
}
