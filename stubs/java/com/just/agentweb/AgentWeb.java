// Replacement for AgentWeb (com.just.agentweb): puts the given android.webkit.WebView into the parent view,
// loads the URL, adds JavaScript interfaces, calls JavaScript, goes back in history and forwards lifecycle calls.
package com.just.agentweb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {
    private final WebView mWebView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public static class Builder {
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebView mWebView;

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** No progress indicator is drawn. */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        /** Places the WebView into the parent; pages open inside it. */
        public AgentWeb createAgentWeb() {
            mWebView.setWebViewClient(new WebViewClient());
            mParent.addView(mWebView, mLayoutParams);
            return new AgentWeb(mWebView);
        }
    }

    public AgentWeb ready() {
        return this;
    }

    /**
     * Loading is posted to the main thread, so JavaScript objects added right after go() are
     * already there when the page loads.
     */
    public AgentWeb go(String url) {
        mMainHandler.post(() -> mWebView.loadUrl(url));
        return this;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return (name, object) -> mWebView.addJavascriptInterface(object, name);
    }

    /** Runs the script in the page with evaluateJavascript, on the main thread. */
    public JsAccessEntrace getJsAccessEntrace() {
        return js -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mWebView.evaluateJavascript(js, null);
            } else {
                mMainHandler.post(() -> mWebView.evaluateJavascript(js, null));
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public interface JsInterfaceHolder {
        void addJavaObject(String name, Object object);
    }

    public interface JsAccessEntrace {
        void callJs(String js);
    }

    public class WebLifeCycle {
        public void onResume() {
            mWebView.onResume();
            mWebView.resumeTimers();
        }

        public void onPause() {
            mWebView.onPause();
            mWebView.pauseTimers();
        }

        /** Removes the WebView from its parent and destroys it. */
        public void onDestroy() {
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
    }
}
