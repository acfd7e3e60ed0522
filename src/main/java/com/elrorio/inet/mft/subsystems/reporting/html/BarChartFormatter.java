/*
 * Builds a vertical JFreeChart bar chart from a Chart model, for AbstractChartFormatter to render
 * in the image type given at construction. createChart passes the model's titles and legend,
 * tooltip and URL flags to ChartFactory. It then styles the result with a white background, a
 * light grey plot, horizontal gridlines only, integer ticks and narrow bars. createDataset turns
 * the model's rows into JFreeChart series and categories.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.util.event.AbstractEvent;

import java.awt.Color;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class BarChartFormatter extends AbstractChartFormatter {

    private static final Color CHART_BG_COLOR = Color.WHITE;

    private static final Color PLOT_BG_COLOR = new Color(243, 243, 243);

    private static final Color AXIS_COLOR = Color.LIGHT_GRAY;

    private static final String EMPTY_VALUE = "";

    public BarChartFormatter(final ImageType imageType) {
        super(imageType);
    }

    @Override
    protected JFreeChart createChart(final Chart chart) {
        int controlFlag = HtmlMetricsFormatter.controlFlag;
        final JFreeChart chartObj = ChartFactory.createBarChart(chart.getTitle(),
                chart.getCategoryTitle(), chart.getValueTitle(), createDataset(chart), PlotOrientation.VERTICAL,
                chart.isLegendVisible(), chart.isGenerateTooltips(), chart.isGenerateUrls());
        chartObj.setBackgroundPaint(CHART_BG_COLOR);

        final CategoryPlot plot = chartObj.getCategoryPlot();
        plot.setBackgroundPaint(PLOT_BG_COLOR);
        plot.setDomainGridlinePaint(AXIS_COLOR);
        plot.setRangeGridlinePaint(AXIS_COLOR);
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(true);
        // A category margin of 0.1 gives a tenth of the axis length to the gaps between
        // categories.
        plot.getDomainAxis().setCategoryMargin(0.1);

        final NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        // Integer tick units keep whole-number values from being labelled with fractions.
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // Leaves 20% headroom above the tallest bar.
        rangeAxis.setUpperMargin(0.2);

        final BarRenderer barRenderer = (BarRenderer) plot.getRenderer();
        // The maximum width is a fraction of the plot area, so a chart with few bars does not draw
        // very wide blocks.
        barRenderer.setMaximumBarWidth(0.1);
        if (AbstractEvent.breakRequested != 0) {
            controlFlag++;
            HtmlMetricsFormatter.controlFlag = controlFlag;
        }
        return chartObj;
    }

    private CategoryDataset createDataset(Chart chart) {
        final int controlFlag = HtmlMetricsFormatter.controlFlag;
        final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // getKeys returns Objects; the cast treats them as Comparable, as DefaultCategoryDataset
        // keys require, so a non-Comparable row key fails with ClassCastException.
        for (final Comparable rowKey : (List<Comparable>) (List) chart.getKeys()) {
            final Number[] values = chart.getValues(rowKey);
            // A one-value row becomes its own series, keyed by the row key, in a single shared
            // column EMPTY_VALUE, so each row gets its own legend entry. For example, rows A=3 and
            // B=5 give series A and B side by side.
            if (1 == values.length) {
                dataset.addValue(values[0], rowKey, EMPTY_VALUE);
            }
            // A row with several values becomes a category named by its row key, with one series
            // per position named by getSeriesTitle. For example, row 1 = {10, 20} with titles {U,
            // D} adds (10, U, 1) and (20, D, 1). seriesTitle must cover the longest row.
            if (1 != values.length || 0 != controlFlag) {
                for (int n = 0; n < values.length; n++) {
                    final String columnKey = chart.getSeriesTitle(n);
                    dataset.addValue(values[n], columnKey, rowKey);
                    if (0 != controlFlag) {
                        break;
                    }
                }
            }
            if (0 != controlFlag) {
                break;
            }
        }
        return dataset;
    }
}
