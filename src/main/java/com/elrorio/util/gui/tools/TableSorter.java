/*
 * Sorts a list of table rows in place when a JTable header is clicked, and draws an arrow in the
 * header for the current order. Each registered column gets an Entry that binds its model index to
 * a ColumnSorter. A ColumnSorter steps through a fixed ring of comparators, and each comparator
 * has an IconRepository that supplies its header icon. TableSorter tracks the column that was
 * sorted last, and HeaderRenderer asks it through iconFor which icon to draw. Because of that, a
 * header click that re-sorts must be followed by a header repaint for the icons to update.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Parameters;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Table columns sorter facade
 *
 * @param <T> table row type
 */
public class TableSorter<T> {

    /**
     * Sorters keyed by model column index. If two entries share an index, the later one in the
     * constructor arguments replaces the earlier, because HashMap.put overwrites.
     */
    private final Map<Integer, Entry<T>> entries = new HashMap<Integer, Entry<T>>();

    /**
     * Model index of the column whose sorter ran last. It starts at 0, so before any click sort()
     * and iconFor use column 0's entry if there is one.
     */
    private int lastColumn;

    /**
     * Meant to be called from a mouse listener on a JTableHeader, since the event source is cast
     * to one. The click's x position is mapped to a view column and then to a model column,
     * because entries are keyed by model index and the user may have reordered columns.
     */
    public static <T> void sortClickedColumn(TableSorter<T> sorter, List<T> tableData, MouseEvent event) {
        JTableHeader header = ((JTableHeader)event.getSource());
        TableColumnModel columnModel = header.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(event.getX());
        int column = columnModel.getColumn(viewColumn).getModelIndex();
        if (column != -1) {
            sorter.nextSort(tableData, column);
            // Repaint so HeaderRenderer fetches the new icon for the clicked column and clears the
            // arrow from the previous one.
            header.repaint();
        }
    }

    public TableSorter(Entry<T>... entries) {
        initSorters(entries);
    }

    /**
     * Advances the clicked column's comparator, then sorts. With defaultEntry the ring is
     * [ascending, descending] at index 0, so the first click moves to index 1 (descending) and a
     * second click wraps back to 0 (ascending). Other columns keep their own index when the sorted
     * column changes. Columns without an entry are ignored and lastColumn stays as it was.
     */
    public void nextSort(List<T> tableData, int column) {
        Entry<T> entry = entries.get(column);
        if (entry != null) {
            lastColumn = column;
            entry.columnSorter.nextComparator();
            entry.columnSorter.sort(tableData);
        }
    }

    /**
     * Steps backwards through the ring. From index 0 it wraps to the last comparator.
     */
    public void previousSort(List<T> tableData, int column) {
        Entry<T> entry = entries.get(column);
        if (entry != null) {
            lastColumn = column;
            entry.columnSorter.previousComparator();
            entry.columnSorter.sort(tableData);
        }
    }

    /**
     * Re-applies the current order of the last sorted column without advancing it, for example
     * after rows are added. If no entry is registered for lastColumn, it does nothing.
     */
    public void sort(List<T> tableData) {
        Entry<T> entry = entries.get(lastColumn);
        if (entry != null) {
            entry.columnSorter.sort(tableData);
        }
    }

    /**
     * Only the last sorted column shows an icon. Every other column gets null, which
     * HeaderRenderer passes to setIcon to clear the arrow.
     */
    public Icon iconFor(int column, int size) {
        if (column != lastColumn) {
            return null;
        }

        Entry<T> entry = entries.get(column);
        return entry != null ? entry.columnSorter.currentIcon(size) : null;

    }

    /**
     * Puts every column back to its first comparator and column 0 back to current. It does not
     * reorder tableData; call sort afterwards for that.
     */
    public void reset() {
        lastColumn = 0;
        for (Entry<T> entry : entries.values()) {
            entry.reset();
        }
    }

    @Override
    public String toString() {
        return texts[0] + entries +
               texts[1] + lastColumn +
               '}';
    }

    private void initSorters(Entry<T>[] entries) {
        for (Entry<T> entry : entries) {
            this.entries.put(entry.index, entry);
        }
    }

    private static final String[] texts = { xorChars(charsOf("")), xorChars(charsOf("")) };

    private static char[] charsOf(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 33;
        }
        return chars;
    }

    private static String xorChars(char[] chars) {
        int charCount = chars.length;
        for (int i = 0; i < charCount; ++i) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 4 : ((i % 5) == 1 ? 117 : ((i % 5) == 2 ? 99 : ((i % 5) == 3 ? 15 : 33)))));
        }
        return new String(chars).intern();
    }

    /**
     * Binds one model column index to the sorter that orders rows for that column.
     */
    public static class Entry<T> {

        public final Integer index;

        public final ColumnSorter<T> columnSorter;

        /**
         * Builds a two-step ring for one column: the up-arrow comparator at index 0 and the
         * down-arrow comparator at index 1.
         */
        public static <T> Entry<T> defaultEntry(int column, Comparator<T> upComparator, Comparator<T> downComparator) {
            return new Entry<T>(
                    column,
                    ComparatorEntry.ascendingEntry(upComparator),
                    ComparatorEntry.descendingEntry(downComparator)
            );
        }

        public Entry(Integer index, ColumnSorter<T> columnSorter) {
            Parameters.assertNotNull(index);
            this.index = index;
            Parameters.assertNotNull(columnSorter);
            this.columnSorter = columnSorter;
        }

        public Entry(Integer index, ComparatorEntry<T>... comparatorEntries) {
            this(index, new ColumnSorter<T>(comparatorEntries));
        }

        public void reset() {
            columnSorter.reset();
        }

        @Override
        public String toString() {
            return texts[1] + index +
                   texts[0] + columnSorter +
                   '}';
        }

        private static final String[] texts = { xorChars(charsOf("")), xorChars(charsOf("")) };

        private static char[] charsOf(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 61;
            }
            return chars;
        }

        private static String xorChars(char[] chars) {
            int charCount = chars.length;
            for (int i = 0; i < charCount; ++i) {
                chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 57 : ((i % 5) == 1 ? 105 : ((i % 5) == 2 ? 37 : ((i % 5) == 3 ? 15 : 61)))));
            }
            return new String(chars).intern();
        }
    }

    /**
     * Keeps the array of comparator entries it was given, not a copy, plus a cursor into it. The
     * cursor stays between 0 and entries.length - 1 because both step methods wrap it.
     */
    public static class ColumnSorter<T> {

        private final ComparatorEntry<T>[] entries;

        private int comparatorIndex;

        public ColumnSorter(ComparatorEntry<T>... entries) {
            Parameters.assertNotNull(entries);
            // The entry array's length is checked against zero. An empty ring would make sort and
            // currentIcon index outside the array.
            Parameters.assertGreater(entries.length, 0L, texts[2]);
            this.entries = entries;
        }

        public void nextComparator() {
            comparatorIndex += 1;
            if (comparatorIndex >= entries.length) {
                comparatorIndex = 0;
            }
        }

        public void previousComparator() {
            comparatorIndex -= 1;
            if (comparatorIndex < 0) {
                comparatorIndex = entries.length - 1;
            }
        }

        /**
         * Collections.sort is stable, so rows that compare equal keep the order left by the
         * previous sort.
         */
        public void sort(List<T> tableData) {
            Collections.sort(tableData, entries[comparatorIndex].comparator);
        }

        public void reset() {
            comparatorIndex = 0;
        }

        public Icon currentIcon(int size) {
            return entries[comparatorIndex].iconRepository.iconOf(size);
        }

        @Override
        public String toString() {
            return texts[0] + Arrays.toString(entries) +
                   texts[1] + comparatorIndex +
                   '}';
        }

        private static final String[] texts = { xorChars(charsOf("")), xorChars(charsOf("")), xorChars(charsOf("")) };

        private static char[] charsOf(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 117;
            }
            return chars;
        }

        private static String xorChars(char[] chars) {
            int charCount = chars.length;
            for (int i = 0; i < charCount; ++i) {
                chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 103 : ((i % 5) == 1 ? 126 : ((i % 5) == 2 ? 49 : ((i % 5) == 3 ? 63 : 117)))));
            }
            return new String(chars).intern();
        }
    }

    /**
     * Pairs a comparator with the repository that draws its header icon.
     */
    public static class ComparatorEntry<T> {

        public final Comparator<T> comparator;

        public final IconRepository iconRepository;

        public static <T> ComparatorEntry<T> ascendingEntry(Comparator<T> comparator) {
            return new ComparatorEntry<T>(comparator, IconRepository.UP_ARROW_REPOSITORY);
        }

        public static <T> ComparatorEntry<T> descendingEntry(Comparator<T> comparator) {
            return new ComparatorEntry<T>(comparator, IconRepository.DOWN_ARROW_REPOSITORY);
        }

        /**
         * For a comparator that should show no arrow, because NULL_REPOSITORY always returns null.
         */
        public static <T> ComparatorEntry<T> defaultEntry(Comparator<T> comparator) {
            return new ComparatorEntry<T>(comparator, IconRepository.NULL_REPOSITORY);
        }

        public ComparatorEntry(Comparator<T> comparator, IconRepository iconRepository) {
            Parameters.assertNotNull(comparator);
            this.comparator = comparator;
            Parameters.assertNotNull(iconRepository);
            this.iconRepository = iconRepository;
        }

        @Override
        public String toString() {
            return texts[0] + comparator +
                   texts[1] + iconRepository +
                   '}';
        }

        private static final String[] texts = { xorChars(charsOf("")), xorChars(charsOf("")) };

        private static char[] charsOf(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 93;
            }
            return chars;
        }

        private static String xorChars(char[] chars) {
            int charCount = chars.length;
            for (int i = 0; i < charCount; ++i) {
                chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 27 : ((i % 5) == 1 ? 92 : ((i % 5) == 2 ? 58 : ((i % 5) == 3 ? 39 : 93)))));
            }
            return new String(chars).intern();
        }
    }

    /**
     * The three constants are shared instances. Each call to iconOf builds a new icon at the
     * requested size with priority 0.
     */
    public interface IconRepository {

        IconRepository NULL_REPOSITORY = new NullIconRepository();

        IconRepository UP_ARROW_REPOSITORY = new UpArrowRepository();

        IconRepository DOWN_ARROW_REPOSITORY = new DownArrowRepository();

        Icon iconOf(int size);
    }

    public static class NullIconRepository implements IconRepository {

        public Icon iconOf(int size) {
            return null;
        }
    }

    public static class UpArrowRepository implements IconRepository {

        public Icon iconOf(int size) {
            return new UpArrow(size, 0);
        }
    }

    public static class DownArrowRepository implements IconRepository {

        public Icon iconOf(int size) {
            return new DownArrow(size, 0);
        }
    }

    /**
     * Draws an upward triangle with a bevel effect: the left edge is darker, the right edge is
     * brighter and the base is brightest, all derived from the component's background colour.
     */
    public static class UpArrow implements Icon {

        private final int size;

        private final int priority;

        public UpArrow(int size, int priority) {
            this.size = size;
            this.priority = priority;
        }

        /**
         * The size is halved with integer division before scaling, and each priority step shrinks
         * the result by 0.8. For size 12: with priority 0, dx = 6; with priority 1, dx = (int) 4.8
         * = 4. The base line sits at y + 5*12/6 = y + 10 and the apex at (3, -6) relative to it,
         * which is y + 4. The graphics origin is translated there and restored afterwards, so
         * callers see no shift. The colour is reset to the background colour at the end.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color bColor = c == null ? Color.GRAY : c.getBackground();
            int dx = (int) (size / 2 * Math.pow(0.8, priority));
            int dy = -dx;
            y = y + 5 * size / 6;
            g.translate(x, y);

            paintRightDiagonal(g, bColor, dx, dy);
            paintLeftDiagonal(g, bColor, dx, dy);
            paintHorizontal(g, bColor, dx);

            g.setColor(bColor);
            g.translate(-x, -y);
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }

        @Override
        public String toString() {
            return texts[1] + size +
                   texts[0] + priority +
                   '}';
        }

        private void paintHorizontal(Graphics g, Color bColor, int dx) {
            g.setColor(bColor.brighter().brighter());
            g.drawLine(dx, 0, 0, 0);
        }

        private void paintLeftDiagonal(Graphics g, Color bColor, int dx, int dy) {
            g.setColor(bColor.brighter());
            g.drawLine(dx / 2, dy, dx, 0);
            g.drawLine(dx / 2, dy - 1, dx, -1);
        }

        /**
         * Runs from the apex down to the left base corner. Each diagonal is drawn twice, one pixel
         * apart, so the edge is two pixels thick.
         */
        private void paintRightDiagonal(Graphics g, Color bColor, int dx, int dy) {
            g.setColor(bColor.darker());
            g.drawLine(dx / 2, dy, 0, 0);
            g.drawLine(dx / 2, dy - 1, 0, -1);
        }

        private static final String[] texts = { xorChars(charsOf("")), xorChars(charsOf("")) };

        private static char[] charsOf(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 64;
            }
            return chars;
        }

        private static String xorChars(char[] chars) {
            int charCount = chars.length;
            for (int i = 0; i < charCount; ++i) {
                chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 19 : ((i % 5) == 1 ? 23 : ((i % 5) == 2 ? 37 : ((i % 5) == 3 ? 86 : 64)))));
            }
            return new String(chars).intern();
        }
    }

    /**
     * The mirror of UpArrow. The base is at the top and the apex points down, and the base line is
     * darker instead of brighter.
     */
    public static class DownArrow implements Icon {

        private final int size;

        private final int priority;

        public DownArrow(int size, int priority) {
            this.size = size;
            this.priority = priority;
        }

        /**
         * The origin is moved up by dy so the flat top sits at y + 5*size/6 - dx. For size 12 that
         * is y + 10 - 6 = y + 4, with the apex at y + 10, so both arrows fill the same band.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color bColor = c == null ? Color.GRAY : c.getBackground();
            int dx = (int) (size / 2 * Math.pow(0.8, priority));
            int dy = dx;
            y = y + 5 * size / 6 - dy;
            g.translate(x, y);

            paintRightDiagonal(g, bColor, dx, dy);
            paintLeftDiagonal(g, bColor, dx, dy);
            paintHorizontal(g, bColor, dx);

            g.setColor(bColor);
            g.translate(-x, -y);
        }

        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }

        @Override
        public String toString() {
            return texts[1] + size +
                   texts[0] + priority +
                   '}';
        }

        private void paintHorizontal(Graphics g, Color bColor, int dx) {
            g.setColor(bColor.darker().darker());
            g.drawLine(dx, 0, 0, 0);
        }

        private void paintLeftDiagonal(Graphics g, Color bColor, int dx, int dy) {
            g.setColor(bColor.brighter());
            g.drawLine(dx / 2, dy, dx, 0);
            g.drawLine(dx / 2, dy + 1, dx, 1);
        }

        /**
         * The second line is one pixel below, matching UpArrow's one pixel above, so the doubled
         * edge thickens toward the outside of the triangle.
         */
        private void paintRightDiagonal(Graphics g, Color bColor, int dx, int dy) {
            g.setColor(bColor.darker());
            g.drawLine(dx / 2, dy, 0, 0);
            g.drawLine(dx / 2, dy + 1, 0, 1);
        }

        private static final String[] texts = { xorChars(charsOf("")), xorChars(charsOf("")) };

        private static char[] charsOf(String text) {
            char[] chars = text.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 101;
            }
            return chars;
        }

        private static String xorChars(char[] chars) {
            int charCount = chars.length;
            for (int i = 0; i < charCount; ++i) {
                chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 89 : ((i % 5) == 1 ? 51 : ((i % 5) == 2 ? 122 : ((i % 5) == 3 ? 102 : 101)))));
            }
            return new String(chars).intern();
        }
    }

    /**
     * Wraps the table header's existing renderer and only adds the sort arrow. Cells the base
     * renderer does not render as a JLabel are returned without an icon.
     */
    public static class HeaderRenderer implements TableCellRenderer {

        private final TableCellRenderer base;

        private final TableSorter tableSorter;

        /**
         * Replaces the header's default renderer. The previous renderer is captured first, so the
         * header keeps its look.
         */
        public static void bind(JTable table, TableSorter tableSorter) {
            JTableHeader header = table.getTableHeader();
            header.setDefaultRenderer(new HeaderRenderer(header.getDefaultRenderer(), tableSorter));
        }

        public HeaderRenderer(TableCellRenderer renderer, TableSorter tableSorter) {
            Parameters.assertNotNull(renderer);
            base = renderer;
            Parameters.assertNotNull(tableSorter);
            this.tableSorter = tableSorter;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = base.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (comp instanceof JLabel) {
                setupLabel(comp, table, column);
            }

            return comp;
        }

        /**
         * setIcon is called for every column, including with null, because the renderer component
         * is reused and would otherwise carry the arrow to other columns. The column is converted
         * to a model index to match TableSorter's keys, and the font size is used as the arrow
         * size so the arrow scales with the header text.
         */
        private void setupLabel(Component comp, JTable table, int column) {
            JLabel label = (JLabel)comp;
            label.setHorizontalTextPosition(JLabel.LEFT);
            int modelColumn = table.convertColumnIndexToModel(column);
            label.setIcon(tableSorter.iconFor(modelColumn, label.getFont().getSize()));
        }
    }

}
