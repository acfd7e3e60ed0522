/*
 * Drives report printing. generate clears the view dialog and starts the format task with this
 * controller as listener. onFormatted puts the formatted data and its MIME type into the view and
 * shows it with this controller as the dialog listener. OK sends the view's printable to the
 * printer, and Cancel clears and closes the view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormatService;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.tools.CommonPrinter;
import com.elrorio.util.gui.tools.Printer;

import java.awt.Component;

public class ReportPrintController implements ReportDialogListener, ReportFormatListener, Printer.Listener {

    private final ReportViewDialog view;
    private final ReportFormatTask formatTask;
    private final Printer printer;

    /**
     * The view dialog and the format task are built on the same parent component, and printing
     * goes through a CommonPrinter.
     */
    public static ReportPrintController create(Component parent) {
        ReportViewDialog view = new ReportViewDialog(parent);
        return new ReportPrintController(view, ReportFormatTask.create(parent), new CommonPrinter());
    }

    public ReportPrintController(ReportViewDialog view, ReportFormatTask formatTask, Printer printer) {
        Parameters.assertNotNull(view);
        this.view = view;
        Parameters.assertNotNull(formatTask);
        this.formatTask = formatTask;
        Parameters.assertNotNull(printer);
        this.printer = printer;
    }

    public void generate(ReportFormatService formatService, Report report) {
        // The view is cleared before formatting starts, so old content is gone before onFormatted
        // sets the new result.
        view.clear();
        formatTask.start2(this, formatService, report);
    }

    public void onCancel(ReportViewDialog dialog) {
        view.clear();
        view.close();
    }

    public void onOk(ReportViewDialog dialog) {
        // Prints whatever the view holds now, with this controller receiving the printer's
        // completion and error callbacks.
        printer.start(this, view.getPrintable());
    }

    public void onFormatted(ReportFormatTask task, String data, String mimeType) {
        view.setContent(data, mimeType);
        // Showing the view with this controller as listener sends the dialog's onOk and onCancel
        // back here.
        view.show(this);
    }

    public void onFormatCancelled(ReportFormatTask task) {
        // empty
    }

    public void onCompleted(Printer printer) {
        // empty
    }

    public void onError(Printer printer, Exception e) {
        // empty
    }
}
