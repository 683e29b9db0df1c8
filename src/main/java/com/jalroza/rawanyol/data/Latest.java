/*
 * Stores the newest app release as a Room row (version, full-APK and patch URLs and sizes, force
 * flag) and finds where the downloaded APK lives in a "rawanyol" folder on external storage. patch
 * builds the new APK from a binary patch: it copies the installed APK into the directory from
 * Util.checkDir, applies the patch with PatchUtils, then checks the result through
 * isLocalApkExists and isLocalApkValid. getApkFile resolves through getFile and getDir, so the
 * patch and the checks all point at one file.
 */
package com.jalroza.rawanyol.data;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.jalroza.rawanyol.util.AppUtil;
import com.yyh.lib.bsdiff.PatchUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@Entity
public class Latest {

    @PrimaryKey
    public int id;

    public String localDbTime;

    public String lastSmallUpdate;
    public String lastLargeUpdate;

    public int v;
    public String vn;

    public String url;
    public String patchUrl;

    public int size;
    public int patchSize;

    public int isForce;

    public int lastAdId;

    @Override
    public String toString() {
        return "Latest{" +
                "id=" + id +
                ", localDbTime='" + localDbTime + '\'' +
                ", lastSmallUpdate='" + lastSmallUpdate + '\'' +
                ", lastLargeUpdate='" + lastLargeUpdate + '\'' +
                ", v=" + v +
                ", vn='" + vn + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", lastAdId=" + lastAdId +
                '}';
    }

    public String getFileName() {
        // For example, vn "2.1" and v 21 give "RawanYol_2.1_21.apk".
        return "RawanYol_" + vn + "_" + v + ".apk";
    }

    public String getPatchFileName(Context ctx) {
        // The name holds both the installed version code and the target v, e.g. installed 20 and v
        // 21 give "RawanYol_patch_20_21.dat".
        return "RawanYol_patch_" + AppUtil.getVersionCode(ctx) + "_" + v + ".dat";
    }

    public File getApkFile() {
        return getFile(getFileName());
    }

    public File getDir() {
        return new File(Environment.getExternalStorageDirectory(), "rawanyol");
    }

    public boolean isLocalApkExists() {
        File f = getApkFile();

        return f.isFile();
    }

    public boolean isLocalApkValid() {
        File f = getApkFile();
        // Only the byte length is compared with size, not the content. A missing file reports
        // length 0, so it counts as valid only when size is 0.
        return f.length() == size;
    }

    public boolean patch(Activity activity) {
        File cpDir = Util.getInstance(activity).checkDir();
        // The installed APK is copied here because the patch is applied to this copy, not to the
        // installed file.
        File oldFile = new File(cpDir, "RawanYol_" + AppUtil.getVersionCode(activity) + ".apk");
        File patchFile = new File(cpDir, getPatchFileName(activity));
        File dest = getApkFile();

        try {
            // Old output is deleted first, so a file left from an earlier run cannot pass the size
            // check after a failed patch.
            if (dest.exists())
                //noinspection ResultOfMethodCallIgnored
                dest.delete();

            if (oldFile.exists())
                //noinspection ResultOfMethodCallIgnored
                oldFile.delete();

            // Copy the installed APK so the patch can be applied to it
            try (FileInputStream fIn = new FileInputStream(AppUtil.getApk(activity));
                 FileOutputStream fOut = new FileOutputStream(oldFile)) {
                AppUtil.copyFile(fIn, fOut);
            }

            // Arguments go in the order old file, new file, patch file. The patch file is expected
            // to be in the checkDir directory.
            PatchUtils.getInstance().patch(oldFile.getAbsolutePath(), dest.getAbsolutePath(), patchFile.getAbsolutePath());

            // Both checks resolve getApkFile again, which is the same file as dest.
            boolean isPatched = isLocalApkExists() && isLocalApkValid();

            if (!isPatched)
                throw new Exception("Patch result invalid");

            return isPatched;
        } catch (Exception e) {
            // Any failure in the copy, the patch or the check ends here as false.
            return false;
        }
    }

    public File getFile(String fileName) {
        return new File(getDir(), fileName);
    }

    public boolean isPatchValid(File f) {
        // Like isLocalApkValid, this only compares the file's length, here with patchSize.
        return f.length() == patchSize;
    }
}
