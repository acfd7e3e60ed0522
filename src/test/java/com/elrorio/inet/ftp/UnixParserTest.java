package com.elrorio.inet.ftp;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Directory listings of Unix and AS/400 servers as the FTP client reads them.
 */
public class UnixParserTest {

    private static FtpFile[] parse(FtpFileParser parser, String listing) throws Exception {
        Enumeration files = parser.parse(new BufferedReader(new StringReader(listing)));
        java.util.List<FtpFile> result = new java.util.ArrayList<FtpFile>();
        while (files.hasMoreElements()) {
            result.add((FtpFile) files.nextElement());
        }
        return result.toArray(new FtpFile[0]);
    }

    @Test
    public void readsFilesDirectoriesAndLinksOfAnLsListing() throws Exception {
        FtpFile[] files = parse(new UnixParser(),
                "total 12\n"
                        + "drwxr-xr-x   2 anna staff     4096 Jan 12 10:15 in box\n"
                        + "-rw-r--r--   1 anna staff   123456 Mar  3  2020 report.pdf\n"
                        + "lrwxrwxrwx   1 anna staff        7 Feb  1 08:00 latest -> report.pdf\n"
                        + "-rw-r--r--   1 ftp       512 Jul  4  2019 nogroup.txt\n");
        assertEquals(4, files.length);
        assertEquals("in box", files[0].getFilename());
        assertTrue(files[0].isDirectory());
        assertEquals("report.pdf", files[1].getFilename());
        assertEquals("123456", files[1].getFilesize());
        assertEquals("staff", files[1].getGroup());
        assertFalse(files[1].isDirectory());
        assertEquals("latest", files[2].getFilename());
        assertTrue(files[2].isLink());
        assertEquals("report.pdf", files[2].getLinkTarget());
        assertEquals("nogroup.txt", files[3].getFilename());
        assertEquals("512", files[3].getFilesize());
        assertEquals("", files[3].getGroup());
    }

    @Test
    public void aDateWithoutYearIsTheLatestThatIsNotInTheFuture() throws Exception {
        UnixParser parser = new UnixParser();
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        FtpFile old = parse(parser, "-rw-r--r-- 1 a b 1 Mar  3  2020 f\n")[0];
        Calendar date = Calendar.getInstance(gmt);
        date.setTime(parser.getDateTime(old, gmt, null));
        assertEquals(2020, date.get(Calendar.YEAR));

        Calendar inThreeDays = Calendar.getInstance(gmt);
        inThreeDays.add(Calendar.DAY_OF_MONTH, 3);
        String month = new java.text.SimpleDateFormat("MMM", java.util.Locale.US).format(inThreeDays.getTime());
        FtpFile recent = parse(parser, "-rw-r--r-- 1 a b 1 " + month + " "
                + inThreeDays.get(Calendar.DAY_OF_MONTH) + " 10:00 f\n")[0];
        date.setTime(parser.getDateTime(recent, gmt, null));
        assertEquals(inThreeDays.get(Calendar.YEAR) - 1, date.get(Calendar.YEAR));
        assertTrue(date.getTime().before(new Date()));
    }

    @Test
    public void readsAnAs400ListingAndLeavesOutMemberLines() throws Exception {
        FtpFile[] files = parse(new AS400Parser(),
                "QSYS        16384 03/25/08 12:00:00 *DIR       docs/\n"
                        + "ANNA         5000 11/02/21 09:30:15 *STMF      report.txt\n"
                        + "                                    *MEM       LIB.FILE/MBR.MBR\n");
        assertEquals(2, files.length);
        assertEquals("docs", files[0].getFilename());
        assertTrue(files[0].isDirectory());
        assertEquals("5000", files[1].getFilesize());
        assertFalse(files[1].isDirectory());
        assertEquals("11/02/21 09:30:15", new java.text.SimpleDateFormat("MM/dd/yy HH:mm:ss")
                .format(new AS400Parser().getDateTime(files[1])));
    }
}
