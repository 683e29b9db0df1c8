/*
 * Parses a response body into T with fastjson while reporting read progress to downloadProgress on
 * the UI thread. The target type is the explicit Type if one was given, else the Class, else the
 * subclass's generic type argument. ProgressableReader wraps the body's character stream and
 * counts characters as fastjson pulls them. It reports at most every 300 ms, plus on every read
 * once the count reaches the estimated total.
 */
package com.jalroza.rawanyol.util.server;

import com.alibaba.fastjson.JSONReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unused")
public abstract class JsonCallback2<T> extends AbsCallback<T> {
    private static final String TAG = "JsonCallback2";
    /**
     * Floor for the total-size estimate. It also covers a contentLength of -1 (unknown), since -1
     * is below 40000.
     */
    private static final int DEFAULT_CONTENT_LENGTH = 40000;
    private Class<T> clazz;
    private Type type;

    public JsonCallback2() {
    }

    public JsonCallback2(Type type) {
        this.type = type;
    }

    public JsonCallback2(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }

        Progress progress = new Progress();
        progress.totalSize = responseBody.contentLength();
        if (progress.totalSize < DEFAULT_CONTENT_LENGTH) {
            progress.totalSize = DEFAULT_CONTENT_LENGTH;
        }

        JSONReader reader = new JSONReader(new ProgressableReader(responseBody.charStream(), progress));
        T data;
        if (type != null) {
            data = Convert.fromJson(reader, type);
        } else if (clazz != null) {
            data = Convert.fromJson(reader, clazz);
        } else {
            // The default-constructor path needs a subclass that names T, e.g. new
            // JsonCallback2<Foo>(){}; otherwise the cast fails.
            Type superclass = getClass().getGenericSuperclass();
            Type[] typeArgument = ((ParameterizedType) superclass).getActualTypeArguments();
            data = Convert.fromJson(reader, typeArgument[0]);
        }
        return data;
    }

    private class ProgressableReader extends Reader {
        private final Reader reader;
        private final Progress progress;
        private long lastTime = 0;

        public ProgressableReader(Reader reader, Progress progress) {
            this.reader = reader;
            this.progress = progress;
        }

        @Override
        public int read(char[] cbuf, int off, int len) throws IOException {
            int read = reader.read(cbuf, off, len);
            // End of stream (-1) adds nothing to the count and triggers no report.
            if (read != -1) {
                Progress.changeProgress(progress, read, null);
                // With a 40000 floor and a 100000-character body, every read past 40000 raises
                // totalSize to currentSize, so the fraction stays at 1.0 and each such read
                // reports.
                if (isLongEnough() || progress.currentSize >= progress.totalSize) {
                    // The size is only an estimate when the body outgrows it.
                    progress.totalSize = Math.max(progress.totalSize, progress.currentSize);
                    progress.fraction = progress.currentSize * 1.0f / progress.totalSize;
                    onProgress(progress);
                }
            }
            return read;
        }

        private boolean isLongEnough() {
            long time = System.nanoTime();
            // 300_000_000 ns is 300 ms; lastTime changes only when a report is due.
            if (time - lastTime >= 300_000_000) {
                lastTime = time;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void close() throws IOException {
            reader.close();
        }
    }

    private void onProgress(final Progress progress) {
        // downloadProgress runs on the main thread. The same Progress instance is shared with the
        // reader, so the callback sees its values when it runs, not when it was posted.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
