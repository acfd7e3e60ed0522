/*
 * Carries a non-null directory and file name that a PathQueryVisitor turns into a File.
 * IndexLocation is one such visitor: it places the file under the index's content subdirectory.
 * toString quotes both parts after fixed labels and ends with a closing brace.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

import java.io.File;

public class PathQuery implements QueryVisitor<PathQueryVisitor> {

    /**
     * Both labels are computed once at class load. labels[0] comes before the directory and
     * labels[1] before the file name.
     */
    private static final String labels[] = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
    private final String directory;
    private final String fileName;

    public PathQuery(final String directory, final String fileName) {
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(fileName);
        this.fileName = fileName;
    }

    /**
     * Unlike the Lucene-building queries, this returns a filesystem File resolved by the visitor.
     */
    public File accept(PathQueryVisitor visitor) throws Exception {
        return visitor.resolve(this);
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Output has the shape labels[0] + directory + "'" + labels[1] + fileName + "'}".
     */
    public String toString() {
        return new StringBuilder()
            .append(labels[0])
            .append(directory)
            .append('\'')
            .append(labels[1])
            .append(fileName)
            .append('\'')
            .append('}')
        .toString();
    }

    private static char[] decodeChars(String input) {
        char c[] = input.toCharArray();
        if (c.length < 2) c[0] ^= '\u0049';
        return c;
    }

    // Applies the rolling five-character XOR key to the encoded label.
    private static String decodeString(char c[]) {
        // Position i is XORed with one of five fixed characters chosen by i % 5, so the key
        // repeats every five characters.
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^=
                ((i % 5 == 0) ? '-' :
                ((i % 5 == 1) ? 'w' :
                ((i % 5 == 2) ? 'c' :
                ((i % 5 == 3) ? 'e' :
                'I'))));
        }
        return new String(c).intern();
    }
}
