/*
 * Holds the data and display settings for one chart: titles, per-series names, the legend, tooltip
 * and URL flags, and numeric rows keyed by arbitrary objects. rowKeys and rows are parallel lists
 * in insertion order, and the row at index i belongs to key i. Formatters fill a Chart with
 * addValue or addValues, and BarChartFormatter reads it back through getKeys, getValues and the
 * getters.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.ArrayList;
import java.util.List;

public class Chart {

    /**
     * Parallel to rowKeys. Every lookup goes through rowKeys.indexOf, so it searches linearly and
     * matches keys by equals.
     */
    private final List<List<Number>> rows;

    private final List<Object> rowKeys;

    private final String title;

    private final String categoryTitle;

    private final String valueTitle;

    /**
     * Not null-checked. The three-argument constructor supplies an empty array, and getSeriesTitle
     * on such a chart throws for every index.
     */
    private final String[] seriesTitle;

    private final boolean legendVisible;

    private final boolean generateTooltips;

    private final boolean generateUrls;

    public Chart(String title, String categoryTitle, String valueTitle, String[] seriesTitle,
                 boolean legendVisible, boolean generateTooltips, boolean generateUrls) {
        Assert.notNull(title);
        this.title = title;
        rows = CollectionTools.newList();
        rowKeys = CollectionTools.newList();
        Assert.notNull(categoryTitle);
        this.categoryTitle = categoryTitle;
        Assert.notNull(valueTitle);
        this.valueTitle = valueTitle;
        this.seriesTitle = seriesTitle;
        this.legendVisible = legendVisible;
        this.generateTooltips = generateTooltips;
        this.generateUrls = generateUrls;
    }

    public Chart(String title, String categoryTitle, String valueTitle) {
        this(title, categoryTitle, valueTitle, new String[0], true, false, false);
    }

    public Chart(String title, String categoryTitle, String valueTitle, String[] seriesTitle) {
        this(title, categoryTitle, valueTitle, seriesTitle, true, false, false);
    }

    /**
     * Returns the live list, so a caller that changes it changes the chart's keys.
     */
    public List<Object> getKeys() {
        return rowKeys;
    }

    public void addValue(Object rowKey, double value) {
        addValue(rowKey, (Number) new Double(value));
    }

    /**
     * With HtmlMetricsFormatter.controlFlag at zero, a known key gets the value appended to its
     * row and a new key starts a one-element row at the end. For example, adding a=1, b=2, a=3
     * leaves keys [a, b] and rows [[1, 3], [2]].
     */
    public void addValue(Object rowKey, Number value) {
        Assert.notNull(rowKey);
        Assert.notNull(value);
        List row;
        if (rowKeys.contains(rowKey)) {
            row = (List) rows.get(rowKeys.indexOf(rowKey));
            if (HtmlMetricsFormatter.controlFlag != 0) {
                row = CollectionTools.newList();
                rowKeys.add(rowKey);
                rows.add(row);
            }
        } else {
            row = CollectionTools.newList();
            rowKeys.add(rowKey);
            rows.add(row);
        }
        row.add(value);
    }

    /**
     * For a known key the whole row is replaced rather than appended to, and the key keeps its
     * position.
     */
    public void addValues(Object rowKey, Number[] values) {
        Assert.notNull(rowKey);
        Assert.notNull(values);
        final List row = CollectionTools.list(values);
        if (rowKeys.contains(rowKey)) {
            rows.set(rowKeys.indexOf(rowKey), row);
            if (HtmlMetricsFormatter.controlFlag == 0) {
                return;
            }
            rowKeys.add(rowKey);
            rows.add(row);
        } else {
            rowKeys.add(rowKey);
            rows.add(row);
        }
    }

    public Number[] getValues(Object rowKey) {
        // An unknown key yields an empty array rather than null.
        List values = rowKeys.contains(rowKey) ? (List) rows.get(rowKeys.indexOf(rowKey)) : new ArrayList();
        return (Number[]) values.toArray(new Number[values.size()]);
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getValueTitle() {
        return valueTitle;
    }

    public String getSeriesTitle(int n) {
        return seriesTitle[n];
    }

    public boolean isLegendVisible() {
        return legendVisible;
    }

    public boolean isGenerateTooltips() {
        return generateTooltips;
    }

    public boolean isGenerateUrls() {
        return generateUrls;
    }
}
