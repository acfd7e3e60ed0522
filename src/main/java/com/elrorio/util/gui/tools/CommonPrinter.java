package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;

import java.awt.print.Printable;
import java.awt.print.PrinterJob;

/**
 * Printer that asks the user for the printer and prints on a thread of its own, then tells the listener.
 */
public class CommonPrinter implements Printer {

    public void start(final Listener listener, final Printable printable) {
        Assert.notNull(listener);
        Assert.notNull(printable);
        final PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(printable);
        if (!job.printDialog()) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    job.print();
                    listener.onCompleted(CommonPrinter.this);
                } catch (Exception e) {
                    listener.onError(CommonPrinter.this, e);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
