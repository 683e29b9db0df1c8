// Replacement for OkGo (com.lzy.okgo): saves the response body to destFileDir/destFileName,
// reporting downloadProgress on the main thread; the body handed to onSuccess is the file.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final String mDestFileDir;
    private final String mDestFileName;

    public FileCallback(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // Both names are used exactly as given, and a null one throws here, whereas OkGo's
        // FileCallback falls back to a default download folder and a file name taken from the
        // response.
        File dir = new File(mDestFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File file = new File(dir, mDestFileName);
        final Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                Progress.changeProgress(progress, read, this::postProgress);
            }
        } finally {
            response.close();
        }
        if (progress.totalSize != progress.currentSize) {
            // Unknown length: the end is reported once the whole body is read.
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            postProgress(progress);
        }
        return file;
    }

    private void postProgress(Progress progress) {
        final Progress copy = new Progress();
        copy.fraction = progress.fraction;
        copy.currentSize = progress.currentSize;
        copy.totalSize = progress.totalSize;
        HttpUtils.runOnUiThread(() -> downloadProgress(copy));
    }
}
