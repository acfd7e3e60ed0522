package com.elrorio.inet.mft.subsystems.reporting.html;

import java.io.File;

/**
 * Renders a chart of a report as an image in the report's working directory and gives the HTML that shows it.
 */
public interface ChartFormatter {

    String format(Chart chart, File workingDirectory, String imageName) throws Exception;
}
