package com.brilevik.makermglpub.utilclasses;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder, keeping the archive's folder structure.
 */
public class BEICM_UnzipUtil {

    private final String zipFile;
    private final String location;

    /**
     * @param zipFile  path of the archive
     * @param location folder to unpack into; made if missing
     */
    public BEICM_UnzipUtil(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    /**
     * Writes every entry under location, overwriting files of the same name. An entry that would
     * land outside location, or a broken archive, throws IOException.
     */
    public void unzip() throws IOException {
        File dest = new File(location);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("Can not create dir " + dest);
        }
        String root = dest.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                    try {
                        copy(zin, os, buffer);
                    } finally {
                        os.close();
                    }
                }
                zin.closeEntry();
            }
        } finally {
            zin.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
