/*
 * Links a KeyEntry2 view to a Printer. printKeys registers this presenter with the view and loads
 * the keys, discarding any exception from loading. When the view reports a selection, its
 * Printable is sent to the printer, and the completion and error callbacks do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.tools.CommonPrinter;
import com.elrorio.util.gui.tools.Printer;

import java.awt.Component;

public class KeyPrintPresenter implements KeySelectionListener2, Printer.Listener {

    private final KeyEntry2 view;
    private final Printer printer;

    public static KeyPrintPresenter create(Component parent, KeyEntry2 view) {
        return new KeyPrintPresenter(view, new CommonPrinter());
    }

    public KeyPrintPresenter(KeyEntry2 view, Printer printer) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(printer);
        this.printer = printer;
    }

    public void printKeys(Keys keys) {
        view.setController(this);
        try {
            view.load(keys);
        } catch (Exception e) {
        }
    }

    @Override
    public void keySelected(KeyEntry2 source) {
        // The printer is given this presenter as its listener along with the Printable taken from
        // the view that raised the event.
        printer.start(this, source.getPrintable());
    }

    @Override
    public void onCompleted(Printer source) {
    }

    @Override
    public void onError(Printer source, Exception error) {
    }
}
