/*
 * Describes one log search: a name, a maximum number of result records, a date, optional start and
 * end dates, a criteria function over ExpressionContext, progress as a percentage, and an error
 * message. The full constructor and the setters require a non-null name, date and criteria, a
 * record limit above zero, and progress from 0 to 100. The no-argument constructor skips all of
 * these checks and leaves those fields null or 0. completed() and errorOccurred() derive status
 * from the progress and the error message, and DateComparator orders searches newest first.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Comparator;
import java.util.Date;

@SuppressObfuscation
public class LogSearch {
    /**
     * Holds the toString fragments and the message texts passed to the Assert checks; it is filled
     * in the static initializer.
     */
    private static final String[] strings;

    private String name;
    private int maxResultRecords;
    private Date date;
    private Date startDate;
    private Date endDate;
    private UnaryFunction<ExpressionContext, Object> criteria;
    private int completenessPercents;
    private String errorMessage;

    /**
     * The start date, end date and error message are stored unchecked, so null is accepted and the
     * start is never compared with the end.
     */
    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, UnaryFunction<ExpressionContext, Object> criteria, int completenessPercents, String errorMessage) {
        Parameters.assertNotNull(name);
        this.name = name;
        // The limit must be strictly positive: 1 passes and 0 fails. setMaxResultRecords applies
        // the same check with the same message.
        Assert.greater(maxResultRecords, 0L, strings[9]);
        this.maxResultRecords = maxResultRecords;
        Parameters.assertNotNull(date);
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
        Parameters.assertNotNull(criteria);
        this.criteria = criteria;
        // Both ends of the range are allowed, so 0 and 100 pass and 101 fails.
        Assert.inRangeInclusive(completenessPercents, 0L, 100L, strings[0]);
        this.completenessPercents = completenessPercents;
        this.errorMessage = errorMessage;
    }

    public LogSearch(String name, int maxResultRecords, Date date, Date startDate, Date endDate, UnaryFunction<ExpressionContext, Object> criteria) {
        // A new search starts at 0 percent with no error message.
        this(name, maxResultRecords, date, startDate, endDate, criteria, 0, null);
    }

    /**
     * Leaves the name, date and criteria null and the limit 0, values the other constructors would
     * reject. DateComparator throws NullPointerException on such an instance until its date and
     * name are set.
     */
    public LogSearch() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public int getMaxResultRecords() {
        return maxResultRecords;
    }

    public void setMaxResultRecords(int maxResultRecords) {
        Assert.greater(maxResultRecords, 0L, strings[9]);
        this.maxResultRecords = maxResultRecords;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        Parameters.assertNotNull(date);
        this.date = date;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public UnaryFunction<ExpressionContext, Object> getCriteria() {
        return criteria;
    }

    public void setCriteria(UnaryFunction<ExpressionContext, Object> criteria) {
        Parameters.assertNotNull(criteria);
        this.criteria = criteria;
    }

    public int getCompletenessPercents() {
        return completenessPercents;
    }

    public void setCompletenessPercents(int completenessPercents) {
        Assert.inRangeInclusive(completenessPercents, 0L, 100L, strings[0]);
        this.completenessPercents = completenessPercents;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean completed() {
        // An error takes precedence over progress: a search at 100 percent that also has an error
        // message is not completed.
        return !errorOccurred() && completenessPercents == 100;
    }

    public boolean errorOccurred() {
        // Whether a message counts as an error is decided by StringTools.isValidString, not by a
        // plain null check.
        return StringTools.isValidString(errorMessage);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[5]);
        sb.append(name);
        sb.append('\'');
        sb.append(strings[4]);
        sb.append(maxResultRecords);
        sb.append(strings[8]);
        sb.append(date);
        sb.append(strings[3]);
        sb.append(startDate);
        sb.append(strings[2]);
        sb.append(endDate);
        sb.append(strings[1]);
        sb.append(criteria);
        sb.append(strings[6]);
        sb.append(completenessPercents);
        sb.append(strings[7]);
        sb.append(errorMessage);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static class DateComparator implements Comparator<LogSearch> {
        public int compare(LogSearch o1, LogSearch o2) {
            // The arguments are swapped so that later dates sort first. Ties fall back to
            // ascending name, so two searches with the same date named "b" and "a" come out as
            // "a", "b".
            int result = (o2).date.compareTo((o1).date);
            if (result != 0) return result;
            return (o1).name.compareTo((o2).name);
        }
    }

    static {
        strings = new String[]{decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars(""))};
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 33;
        return chars;
    }

    // XOR-decodes an entry of the string table with a repeating 5-char key
    private static String decode(char[] chars) {
        for (int length = chars.length, j = 0; length > j; ++j) {
            char c = chars[j];
            switch (j % 5) {
                case 0:
                    chars[j] = (char) (c ^ 127);
                    break;
                case 1:
                    chars[j] = (char) (c ^ 38);
                    break;
                case 2:
                    chars[j] = (char) (c ^ 109);
                    break;
                case 3:
                    chars[j] = (char) (c ^ 8);
                    break;
                default:
                    chars[j] = (char) (c ^ 33);
            }
        }
        return (new String(chars)).intern();
    }
}
