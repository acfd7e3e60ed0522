package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class VMSParser implements FtpFileParser {
    private static final int    BLOCK_SIZE = 512;

    private static final String[] strings = new String[6];

    static {
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
    }

    public Enumeration parse(BufferedReader bufferedReader) throws IOException {
        Vector<FtpFile> vector = new Vector<>();
        String line = "";
        String line2;
        while ((line2 = bufferedReader.readLine()) != null) {
            if (!line2.equals("") && !line2.startsWith(strings[0]) && !line2.startsWith(strings[1]) && !line2.endsWith("")) {
                FtpFile ftpFile = null;
                if (!line2.endsWith("") && !line2.endsWith("")) {
                    // the entry continues on the following lines
                    StringBuffer sb = new StringBuffer(line2);
                    ftpFile = null;
                    while ((line2 = bufferedReader.readLine()) != null) {
                        sb.append(line2);
                        if (line2.endsWith("")) {
                            break;
                        }
                    }
                    ftpFile = parseEntry(sb.toString());
                } else {
                    ftpFile = parseEntry(line2);
                }
                if (ftpFile != null) {
                    vector.addElement(ftpFile);
                }
            }
        }
        return vector.elements();
    }

    public java.util.Date getDateTime(FtpFile ftpFile, TimeZone timeZone, Locale locale)
    throws ParseException {
        SimpleDateFormat simpleDateFormat = null;
        String pattern = strings[5];
        String date = ftpFile.getDate();
        String time = ftpFile.getTime();
        if (date == null || time == null)
            return null;
        if (locale != null) {
            simpleDateFormat = new SimpleDateFormat(pattern, locale);
        } else {
            simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        }
        if (timeZone != null) {
            simpleDateFormat.setTimeZone(timeZone);
        }
        return simpleDateFormat.parse(ftpFile.getDate() + " " + ftpFile.getTime());
    }

    public java.util.Date getDateTime(FtpFile ftpFile)
    throws ParseException {
        return getDateTime(ftpFile, null, null);
    }

    private FtpFile parseEntry(String s) {
        FtpFile ftpFile = null;
        String s1 = "";
        String s3 = null;
        boolean flag = false;
        String s4 = "";
        String s5 = "";
        String s6 = "";
        String s7 = "";
        String s8 = "";
        String s9 = "";
        int i = 0;
        int j;
        j = s.indexOf("");
        if(j==-1)
            return null;
        // file name, with the directory marker stripped
        try {
            s1 = s.substring(0, j);
            if (s1.trim().endsWith(strings[2])) {
                flag = true;
                s1 = s1.substring(0, s1.indexOf(strings[2]));
            }
            ftpFile = new FtpFile(s1, s, this);
            ftpFile.setDirectory(flag);
        } catch(Exception exception) {
        } finally { }
        // skip the digits that follow the name
        int k = 0;
        try {
            s3 = s.substring(j+1);
            for (k = 0; k < s3.length(); k++) {
                char c = s3.charAt(k);
                if (Character.isDigit(c)) {
                    s4 += c;
                } else {
                    i = k + 1;
                    break;
                }
            }
            if (i == 0) {
                i = s3.length() - 1;
            }
        } catch(Exception exception1) {
        } finally {
            s3 = s3.substring(i);
            k = 0;
        }
        // size in blocks; whatever follows a '/' is skipped
        boolean flag1 = false;
        int l = 0;
        for (l = 0; l < s3.length(); l++) {
            char c1 = s3.charAt(l);
            if (!flag1) {
                if (c1 == '/') {
                    flag1 = true;
                } else if (Character.isWhitespace(c1) && s5.length() > 0) {
                    k = l;
                    break;
                } else if (!Character.isWhitespace(c1) && Character.isDigit(c1)) {
                    s5 += c1;
                }
            } else if (Character.isWhitespace(c1)) {
                flag1 = false;
                k = l;
                break;
            }
        }
        try {
            int i1 = Integer.parseInt(s5);
            long l1 = (long) i1 * BLOCK_SIZE;
            ftpFile.setFilesize(Long.toString(l1));
        } catch (Exception exception2) {
            return ftpFile;
        }
        s3 = s3.substring(k);
        k = 0;
        for (int j1 = 0; j1 < s3.length(); j1++) {
            char c3 = s3.charAt(j1);
            if (!Character.isWhitespace(c3)) {
                s6 += c3;
            } else {
                if (s6.length() > 0) {
                    k = j1;
                    break;
                }
            }
        }
        ftpFile.setDate(s6);

        s3 = s3.substring(k);
        k = 0;
        try {
            for (int k1 = 0; k1 < s3.length(); k1++) {
                char c5 = s3.charAt(k1);
                if (!Character.isWhitespace(c5)) {
                    s7 += c5;
                } else {
                    if (s7.length() > 0) {
                        k = k1;
                        break;
                    }
                }
            }
            ftpFile.setTime(s7);
        } catch(Exception exception3) {
        } finally {
            s3 = s3.substring(k);

        }
        k = 0;
        // group and owner, enclosed by one character on each side
        try {
            for (int l1 = 0; l1 < s3.length(); l1++) {
                char c7 = s3.charAt(l1);
                if (!Character.isWhitespace(c7)) {
                    s8 += c7;
                } else {
                    if (s8.length() > 0) {
                        k = l1;
                        break;
                    }
                }
            }
            s8 = s8.substring(1, s8.length() - 1);
            String s2 = s8.substring(0, s8.indexOf(""));
            String s11 = s8.substring(s8.indexOf("")+1);
            ftpFile.setGroup(s2);
            ftpFile.setOwner(s11);
        } catch (Exception e) {
        } finally {
            s3 = s3.substring(k);
        }
        k = 0;
        try {
            for (int i2 = 0; i2 < s3.length(); i2++) {
                char c9 = s3.charAt(i2);
                if (!Character.isWhitespace(c9)) {
                    s9 += c9;
                } else {
                    if (s9.length() > 0) {
                        k = i2;
                        break;
                    }
                }
            }
            ftpFile.setPermission(s9);
        } catch (Exception exception5) {
        } finally {
            s3 = s3.substring(k);
            k = 0;
        }
        return ftpFile;
    }

    public Date getFileDate(String s) throws ParseException {
        Date date = null;
        try {
            date = (new SimpleDateFormat(strings[3], Locale.US)).parse(s);
        } catch (ParseException parseexception) {
            date = (new SimpleDateFormat(strings[4], Locale.US)).parse(s);
        }
        return date;
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            char c = ac[0];
            ac[0] = (char) ((42 ^ c));
        }
        return ac;
    }

    private static String decodeString(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++) {
            char c = ac[i];
            ac[i] = (char) (c ^ ((i % 5 == 0) ? 17 : (i % 5 == 1) ? 72 : (i % 5 == 2) ? 125 : (i % 5 == 3) ? 83 : 42));
        }
        return new String(ac).intern();
    }
}
