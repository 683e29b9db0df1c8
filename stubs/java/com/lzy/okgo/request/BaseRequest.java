// Replacement for OkGo (com.lzy.okgo): common part of GetRequest/PostRequest; sends over OkGo's okhttp3 client.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {
    protected final String url;
    protected HttpParams params = new HttpParams();
    private Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    /** Adds the given params; null adds nothing. */
    public R params(HttpParams params) {
        if (params != null) this.params.urlParamsMap.putAll(params.urlParamsMap);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder build();

    private Call newCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(build().tag(tag).build());
    }

    /** Synchronous: runs on the calling thread and returns the raw response (not on the main thread). */
    public okhttp3.Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * Asynchronous: the call runs on okhttp's dispatcher, where callback.convertResponse also runs;
     * onSuccess or onError is posted to the main thread. An IO failure is retried
     * OkGo.getRetryCount() times; a non-2xx status is an error.
     */
    public void execute(final AbsCallback<T> callback) {
        newCall().enqueue(new Callback() {
            int retries = OkGo.getInstance().getRetryCount();

            @Override
            public void onFailure(Call call, IOException e) {
                if (retries-- > 0 && !call.isCanceled()) {
                    call.clone().enqueue(this);
                } else {
                    deliver(callback, null, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(callback, null, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    deliver(callback, null, t);
                    return;
                } finally {
                    response.close();
                }
                deliver(callback, body, null);
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, T body, Throwable error) {
        final Response<T> response = new Response<>(body, error);
        HttpUtils.runOnUiThread(() -> {
            if (error == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
