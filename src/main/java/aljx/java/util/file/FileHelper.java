package aljx.java.util.file;

import aljx.java.util.stream.StreamReader;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileHelper {

    /**
     * @return the file's text, or "" when it can't be read
     */
    public static String readFile(String path) {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            return StreamReader.streamToString(is);
        } catch (IOException e) {
            return "";
        } finally {
            close(is);
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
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
     * Packs the files under dir, with their paths relative to it, into target; a null filter
     * takes every file. The target itself is never packed.
     */
    public static void zip(File dir, File target, FileFilter filter) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target));
        try {
            zip(dir, "", target.getCanonicalFile(), filter, zos);
        } finally {
            zos.close();
        }
    }

    private static void zip(File dir, String prefix, File target, FileFilter filter, ZipOutputStream zos)
            throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                zip(file, name + "/", target, filter, zos);
            } else if (!file.getCanonicalFile().equals(target) && (filter == null || filter.accept(file))) {
                zos.putNextEntry(new ZipEntry(name));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, zos);
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException ignore) {
            }
        }
    }
}
