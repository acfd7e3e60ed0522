/*
 * Workflow action that regenerates a named audit report and writes it as formatted output into a
 * directory. execute is synchronized and runs three steps in order. buildReport looks up the
 * report through a ReportsRequest, resets it, refills it with a ReportTask and stores the result
 * in the report field. formatReport optionally clears the target directory and renders that stored
 * report through a template with a fixed set of metric formatters. setResultMessage then records
 * the report name. The formatters are static and shared by every instance.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.ReportsRequest;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.audit.LogSearchService;
import com.elrorio.inet.mft.subsystems.reporting.FormatEnvironment;
import com.elrorio.inet.mft.subsystems.reporting.MetricsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormatService;
import com.elrorio.inet.mft.subsystems.reporting.ReportTask;
import com.elrorio.inet.mft.subsystems.reporting.TemplateFormatService;
import com.elrorio.inet.mft.subsystems.reporting.html.AbstractChartFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.BarChartFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.ChartFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.DailyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.GeneralStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.HourlyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.LastUserLogonFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.MonthlyStatisticsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TableFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopAttachmentsReceivedFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopAttachmentsSentFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopDownloadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopErrorsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopExternalDownloadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopExternalUploadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopHostsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopUploadsFormatter;
import com.elrorio.inet.mft.subsystems.reporting.html.TopUsersFormatter;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.util.Collection;

public class RunReportAction extends AbstractAction {

  private static final String DESCRIPTION = decodeString(toXorChars(""));
  private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
      new PropertyDescriptor(decodeString(toXorChars("")), new StringField(), true, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new DirectoryField(), false, false),
      new PropertyDescriptor(decodeString(toXorChars("")), new BooleanField(false), false, false),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR
  };
  private static final String CSSCLASS = decodeString(toXorChars(""));

  /**
   * A single table formatter and a single PNG bar-chart formatter are passed to every metric
   * formatter below, so they are shared by all of them.
   */
  private static final TableFormatter TABLE_FORMAT = new TableFormatter(null, CSSCLASS);
  private static final ChartFormatter CHART_FORMAT = new BarChartFormatter(AbstractChartFormatter.ImageType.PNG);
  /**
   * There are fourteen metric sections, from general, hourly, daily and monthly statistics through
   * the top users, hosts, transfers, attachments and errors to last logons.
   */
  private static final Collection<MetricsFormatter> METRIC_FORMATS = CollectionTools.list(new MetricsFormatter[]{
      new GeneralStatisticsFormatter(CHART_FORMAT, TABLE_FORMAT),
      new HourlyStatisticsFormatter(CHART_FORMAT, TABLE_FORMAT),
      new DailyStatisticsFormatter(CHART_FORMAT, TABLE_FORMAT),
      new MonthlyStatisticsFormatter(CHART_FORMAT, TABLE_FORMAT),
      new TopUsersFormatter(CHART_FORMAT, TABLE_FORMAT),
      new TopHostsFormatter(CHART_FORMAT, TABLE_FORMAT),
      new TopUploadsFormatter(CHART_FORMAT, TABLE_FORMAT),
      new TopExternalUploadsFormatter(CHART_FORMAT, TABLE_FORMAT),
      new TopDownloadsFormatter(CHART_FORMAT, TABLE_FORMAT),
      new TopExternalDownloadsFormatter(CHART_FORMAT, TABLE_FORMAT),
      new TopAttachmentsSentFormatter(CHART_FORMAT, TABLE_FORMAT),
      new TopAttachmentsReceivedFormatter(CHART_FORMAT, TABLE_FORMAT),
      new TopErrorsFormatter(CHART_FORMAT, TABLE_FORMAT),
      new LastUserLogonFormatter(CHART_FORMAT, TABLE_FORMAT)
  });
  private String reportName;
  private String directory;
  private boolean clearDirectory;
  /**
   * This is set by buildReport and read by formatReport, which is why the two must run in that
   * order within one execute.
   */
  private Report report;
  private static final String[] lookupStrings = new String[]{
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))
  };

  public RunReportAction() {
    super(lookupStrings[0]);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public void setReportName(String reportName) {
    Assert.isValidString(reportName);
    this.reportName = reportName;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public void setClearDirectory(boolean clearDirectory) {
    this.clearDirectory = clearDirectory;
  }

  @Override
  protected synchronized void execute() throws Exception {
    buildReport();
    formatReport();
    setResultMessage();
  }

  private void setResultMessage() {
    resultMessage = String.format(lookupStrings[5], reportName);
  }

  private void buildReport() throws Exception {
    Report r = getReport();
    // The report object is reset before the task runs, so data from an earlier run is not added to
    // the new one.
    r.reset();

    // The task gathers its data from the LogSearchService singleton, and its output report is kept
    // rather than r.
    ReportTask task = new ReportTask(domain, r, LogSearchService.getInstance());
    task.run();
    report = task.getReport();
  }

  private Report getReport() throws Exception {
    // The name is compared case-insensitively and the first match in the returned array wins. For
    // example, "Weekly" finds a report named "WEEKLY".
    Report[] reports = domain.post(new ReportsRequest()).getReports();
    for (Report report : reports) {
      if (report.getName().equalsIgnoreCase(reportName)) {
        return report;
      }
    }
    // When no report matches, the run fails with an exception whose message includes the requested
    // name.
    throw new Exception(String.format(lookupStrings[4], reportName));
  }

  private void formatReport() throws Exception {
    // get the result dir
    File res = new File(directory);
    // Clearing, if enabled, happens before the environment and formatter are created, so
    // everything is written into a directory emptied first.
    prepareDirectory(res);
    FormatEnvironment env = new FormatEnvironment(res);
    // The template is read through a FileSource from the path in lookupStrings[1], and the
    // environment ties chart and file output to the result directory.
    ReportFormatService formatter = new TemplateFormatService(new FileSource(lookupStrings[1]), env, METRIC_FORMATS);
    ReportFormatService.Result out = formatter.format(report);
    // The rendered data goes to a fixed file name inside the result directory, so each run
    // overwrites the previous file.
    File f = new File(res, lookupStrings[3]);
    IOTools.writeFile(out.data, f, lookupStrings[2]);
  }

  private void prepareDirectory(File res) {
    // With clearDirectory false, existing files stay and only files written by this run are
    // replaced.
    if (clearDirectory) {
      FileTools.clearDirectory(res);
    }
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 91;
    }
    return chars;
  }

  /**
   * Each char is XORed with a key picked by its index modulo 5, and the result is interned.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0
          ? 108
          : 1 == i % 5 ? 30 : 2 == i % 5 ? 61 : 3 == i % 5 ? 123 : 91));
    }
    return new String(chars).intern();
  }

}
