/*
 * Holds a titled grid of cells as a list of column names and a list of rows. The array constructor
 * converts each row with CollectionTools and delegates to the list constructor. TableFormatter
 * reads the grid through the count and getter methods.
 */
package com.elrorio.inet.mft.subsystems.reporting.html;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.List;

public class Table {

    private final List<String>      columnNames;
    private final List<List<Object>> data;
    private final String              title;

    private static List<List<Object>> asList(Object[][] data) {
        // Builds one inner list per array row, keeping the row order.
        List<List<Object>> list = CollectionTools.<List<Object>>newList();
        for (Object[] nested : data) {
            list.add(CollectionTools.list(nested));
        }
        return list;
    }

    public Table(String title, List<String> columnNames, List<List<Object>> data) {
        // Each argument is checked with Assert.notNull, and the lists are stored as given, so
        // later changes made by the caller show through.
        Assert.notNull(data);
        this.data = data;
        Assert.notNull(columnNames);
        this.columnNames = columnNames;
        Assert.notNull(title);
        this.title = title;
    }

    public Table(String title, String[] columnNames, Object[][] data) {
        this(title, CollectionTools.list(columnNames), asList(data));
    }

    public String getTitle() {
        return title;
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int i) {
        return columnNames.get(i);
    }

    public int getRowCount() {
        return data.size();
    }

    public String getValueAt(int row, int column) {
        List<Object> rowData = data.get(row);
        // Columns at or beyond the header count read as an empty string, so the header width
        // decides which cells appear. Cell values are rendered with toString.
        return column < getColumnCount() ? rowData.get(column).toString() : "";
    }

}
