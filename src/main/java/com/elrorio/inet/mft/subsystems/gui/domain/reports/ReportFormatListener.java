/*
 * onFormatted passes the task, the formatted data string and its MIME type; onFormatCancelled
 * passes only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

public interface ReportFormatListener {

    void onFormatted(ReportFormatTask task, String data, String mimeType);

    void onFormatCancelled(ReportFormatTask task);
}
