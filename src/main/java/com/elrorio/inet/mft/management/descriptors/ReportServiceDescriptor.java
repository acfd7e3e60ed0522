/*
 * Wraps an array of Report objects behind ServiceDescriptor and refuses a null array through
 * setReports, which both the array constructor and the empty default go through. The array is held
 * by reference: getReports hands back that same array and setReports stores the caller's, so
 * element changes made either way show through. toString prints the header text, the array as
 * rendered by ArrayTools and a closing brace.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

/**
 * Service descriptor for reports.
 *
 */
public class ReportServiceDescriptor implements ServiceDescriptor {

    private static final String header = decode(prepare(""));
    private Report[] reports;


    public ReportServiceDescriptor(Report[] reports) {
        setReports(reports);
    }

    public ReportServiceDescriptor() {
        // A zero-length array rather than null keeps the non-null rule and gives toString an array
        // with no elements.
        this(new Report[0]);
    }

    public Report[] getReports() {
        return reports;
    }

    public void setReports(Report[] reports) {
        Assert.notNull(reports);
        this.reports = reports;
    }

    @Override
    public String toString() {
        return header + ArrayTools.toString(reports) + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    // XOR-decodes the stored text with a five-value rotating key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
