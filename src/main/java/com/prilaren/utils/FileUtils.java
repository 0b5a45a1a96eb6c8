/*
 * Static helpers for files on disk: copying single files or whole folder trees, recursive
 * deletion, reading and writing UTF-8 text, and building or extracting zips. Every byte transfer
 * goes through copy, which streams in 8 KB chunks and leaves both streams open, so each caller
 * opens and closes its own. copyFile and unzip report failure by printing the stack trace and
 * returning false, while readFile, writeFile, createFile and zip throw IOException to the caller.
 */
package com.prilaren.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: copy, delete, read/write text, zip and unzip.
 */
public class FileUtils {

    public static boolean copyFile(String src, String dst) {
        return copyFile(new File(src), new File(dst));
    }

    public static boolean copyFile(File src, File dst) {
        // Missing parent folders are created first, since opening the output stream fails when the
        // folder does not exist; a bare file name has no parent.
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the folder's contents into dst, sub-folders included.
     */
    public static void copyDir(String src, String dst) {
        File[] files = new File(src).listFiles();
        // The destination is created before the listing is checked, so a missing or non-folder src
        // still leaves an empty dst behind.
        new File(dst).mkdirs();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(dst, file.getName());
            if (file.isDirectory()) {
                copyDir(file.getPath(), target.getPath());
            } else {
                copyFile(file, target);
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        // listFiles gives null for a plain file, which ends the recursion; a folder's children go
        // first because File.delete removes only empty folders.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }

    public static String readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return readToString(in);
        }
    }

    public static String readToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        in.close();
        // The bytes are gathered whole before decoding, so a multi-byte UTF-8 character split
        // across two reads still decodes correctly.
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public static void writeFile(String content, String path) throws IOException {
        File file = createFile(path);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Creates the file and its parent folders if they are missing.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        file.createNewFile();
        return file;
    }

    /**
     * The text after the last dot of the file name, or "" if it has none.
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the name part counts: "a/b.tar.gz" gives "gz", ".bashrc" gives "bashrc", and
        // "dir.v2/README" gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Zips the contents of srcDir (not the folder itself) into zipPath.
     */
    public static void zip(String srcDir, String zipPath) throws IOException {
        File root = new File(srcDir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            addToZip(out, root, "");
        }
    }

    /**
     * Walks the tree depth-first, naming entries by their path below the zip's root with "/"
     * separators: a folder img holding a.png yields "img/" then "img/a.png", and an empty folder
     * still gets its own entry. A dir that cannot be listed adds nothing.
     */
    private static void addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                addToZip(out, file, name + "/");
            } else {
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Extracts every entry of the zip under destDir.
     */
    public static boolean unzip(String zipPath, String destDir) {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Canonical paths resolve "..", relative parts and symbolic links, so the check below
            // compares where each entry really lands.
            String root = new File(destDir).getCanonicalPath();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // An entry resolving outside destDir aborts the extraction and returns false. With
                // root /data/out, "../x" resolves to /data/x and fails, and the added separator
                // keeps /data/outside/x from passing as a prefix match. Files written before that
                // entry stay on disk.
                if (!targetPath.equals(root) && !targetPath.startsWith(root + File.separator)) {
                    throw new IOException("Zip entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies what is left of in to out; neither is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream and, with a non-empty buffer, waits for data
        // rather than returning 0, so the loop stops only at the end.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
