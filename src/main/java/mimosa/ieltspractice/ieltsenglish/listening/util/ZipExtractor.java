/*
 * Extracts every entry of a zip file under a destination folder, creating that folder first and
 * copying file entries in 4 KB chunks. Each entry's canonical path must be the destination itself
 * or lie inside it. The first entry that resolves elsewhere aborts the extraction with an
 * IOException, and entries written before it stay in place.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor {
    public static final ZipExtractor instance = new ZipExtractor();

    private ZipExtractor() {
    }

    private void copyStreamToFile(InputStream input, String destPath) throws IOException {
        BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(destPath));
        byte[] buf = new byte[4096];
        while (true) {
            int n = input.read(buf);
            if (n == -1) {
                break;
            }
            output.write(buf, 0, n);
        }
        output.close();
    }

    public final void unzip(File zipFilePath, final String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String destCanonicalPath = destDir.getCanonicalPath();
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                try (InputStream input = zip.getInputStream(entry)) {
                    // An entry named "../x" canonicalizes to a path in the destination's parent,
                    // fails both tests below and is rejected.
                    String entryPath = destDirectory + File.separator + entry.getName();
                    // Reject entries that would resolve outside the destination directory
                    String entryCanonicalPath = new File(entryPath).getCanonicalPath();
                    if (!entryCanonicalPath.equals(destCanonicalPath)
                            && !entryCanonicalPath.startsWith(destCanonicalPath + File.separator)) {
                        throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
                    }
                    // Directory entries get a single-level mkdir, and copyStreamToFile creates no
                    // parent folders. A file whose folder was not made by an earlier entry
                    // therefore fails with an IOException from FileOutputStream.
                    if (!entry.isDirectory()) {
                        instance.copyStreamToFile(input, entryPath);
                    } else {
                        new File(entryPath).mkdir();
                    }
                }
            }
        }
    }
}
