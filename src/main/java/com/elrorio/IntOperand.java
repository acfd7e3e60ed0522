/*
 * Compresses a file into gzip format and decompresses a gzip file, copying the bytes through a 16
 * KB buffer. Each method opens the source first and closes both streams in finally blocks, the
 * output before the input, so a failed copy still releases both files.
 */
package com.elrorio;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses files with gzip and decompresses them.
 */
public class IntOperand {

    private static final String SUFFIX = ".gz";
    private static final int BUFFER_SIZE = 16384;

    /**
     * Compresses the file into the file of its name with ".gz" added.
     */
    public File compress(File source) throws IOException {
        // The suffix is appended to the full path, so a.txt becomes a.txt.gz in the same
        // directory, and an existing file of that name is overwritten.
        File target = new File(source.getPath() + SUFFIX);
        compress(source, target);
        return target;
    }

    public void compress(File source, File target) throws IOException {
        Assert.notNull(source);
        Assert.notNull(target);
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new GZIPOutputStream(new FileOutputStream(target));
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Decompresses the file; a target that is a directory receives the file under its name without ".gz".
     */
    public File decompress(File source, File target) throws IOException {
        Assert.notNull(source);
        Assert.notNull(target);
        File destination = target;
        if (target.isDirectory()) {
            String name = source.getName();
            // The suffix test ignores case, so data.GZ becomes data, while a name without the
            // suffix is kept unchanged.
            destination = new File(target, name.toLowerCase().endsWith(SUFFIX) ? name.substring(0, name.length() - SUFFIX.length()) : name);
        }
        InputStream fileIn = new FileInputStream(source);
        InputStream in;
        try {
            in = new GZIPInputStream(fileIn);
        } catch (IOException e) {
            // The gzip stream reads the header when it is built and throws on bad input, so the
            // file stream is closed here because no finally block covers it yet.
            fileIn.close();
            throw e;
        }
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return destination;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
