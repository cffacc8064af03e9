/*
 * Plain file helpers: make an empty file in place of an old one, write a string to a file, and
 * read a file or a stream whole as text or bytes. readFile2String opens the file and hands the
 * stream to readStream2Bytes, which reads it and closes it. Failures are printed and answered as
 * false or null rather than thrown.
 */
package com.solrotra.sdk.library.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file if it exists and creates it empty, with its parent folders.
     */
    public static boolean createFileByDeleteOldFile(String filePath) {
        File file = new File(filePath);
        // A file that exists but cannot be deleted fails here, before any folder is made.
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        // getParentFile is null for a bare name such as "a.txt", which is then created relative to
        // the working folder.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFileFromString(String filePath, String content, boolean append, String charsetName) {
        if (content == null) {
            return false;
        }
        // With append false an existing file is truncated when it is opened. An unknown
        // charsetName throws UnsupportedEncodingException, which is an IOException, so the call
        // answers false.
        try (OutputStream os = new FileOutputStream(filePath, append)) {
            os.write(content.getBytes(charsetName));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole file as text, or null when it is missing or cannot be read.
     */
    public static String readFile2String(String filePath, String charsetName) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        try {
            // There is no close here because readStream2Bytes takes over the stream and closes it.
            return new String(readStream2Bytes(new FileInputStream(file)), charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads is to its end and closes it.
     */
    public static byte[] readStream2Bytes(InputStream is) throws IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The stream is read in 8 KB chunks. Only the len bytes of each read are copied, so a
            // short last chunk adds no stale bytes from the earlier read.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        }
    }
}
