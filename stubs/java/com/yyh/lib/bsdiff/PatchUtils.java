// Replacement for bsdiff PatchUtils (com.yyh.lib.bsdiff): applies a bsdiff patch with io.sigpipe:jbsdiff.
package com.yyh.lib.bsdiff;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PatchUtils {
    private static final PatchUtils sInstance = new PatchUtils();

    public static PatchUtils getInstance() {
        return sInstance;
    }

    /** Writes newPath from oldPath and the bsdiff patch at patchPath; returns 0, or throws on failure. */
    public int patch(String oldPath, String newPath, String patchPath) throws Exception {
        byte[] old = Files.readAllBytes(Paths.get(oldPath));
        byte[] patch = Files.readAllBytes(Paths.get(patchPath));
        try (OutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(old, patch, out);
        }
        return 0;
    }
}
