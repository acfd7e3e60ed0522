/*
 * Writes the chart a subclass builds in createChart to a 600 by 400 image file in the working
 * directory, then returns an img tag that points at that file by name. The ImageType chosen at
 * construction sets both the file extension and whether the chart is encoded as PNG or JPEG.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import java.io.File;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Renders the chart that a subclass builds with JFreeChart into an image file.
 */
public abstract class AbstractChartFormatter implements ChartFormatter {

    private static final int WIDTH = 600;
    private static final int HEIGHT = 400;

    private final ImageType imageType;

    protected AbstractChartFormatter(ImageType imageType) {
        this.imageType = imageType;
    }

    public String format(Chart chart, File workingDirectory, String imageName) throws Exception {
        // The image name plus the type's extension, for example "chart1" with PNG gives
        // chart1.png.
        String fileName = imageName + '.' + imageType.extension;
        File file = new File(workingDirectory, fileName);
        JFreeChart chartObject = createChart(chart);
        // Any type other than PNG, which here is JPEG, is saved as JPEG.
        if (imageType == ImageType.PNG) {
            ChartUtilities.saveChartAsPNG(file, chartObject, WIDTH, HEIGHT);
        } else {
            ChartUtilities.saveChartAsJPEG(file, chartObject, WIDTH, HEIGHT);
        }
        // The src is the bare file name, so the HTML page has to sit in the same directory as the
        // image; the alt text is left empty.
        return "<img src=\"" + fileName + "\" width=\"" + WIDTH + "\" height=\"" + HEIGHT + "\" alt=\"\"/>";
    }

    protected abstract JFreeChart createChart(Chart chart);

    public enum ImageType {
        PNG("png"),
        JPEG("jpg");

        final String extension;

        ImageType(String extension) {
            this.extension = extension;
        }
    }
}
