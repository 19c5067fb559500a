/*
 * Hosts one banner ad as a transparent WebView inside a FrameLayout and loads a fixed creative
 * page with JavaScript and DOM storage turned on. Navigation requests from the page go through
 * InnerWebViewClient to RealBannerWebViewBridge.handleUrlRequest. The bridge reports ad events
 * back through the listener registered in init, which passes each one unchanged to the caller's
 * BannerAdListener. WebView load errors of the timeout, host lookup or connect kind on the page
 * itself become a single onFailed call. The bridge works in the shared IO coroutine scope, which
 * destroy cancels before the WebView is torn down on the UI thread.
 */
package jp.obvanex.sdk.android.v2.banner.container

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.MotionEvent
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager

import jp.obvanex.sdk.android.v2.Logger
import jp.obvanex.sdk.android.v2.banner.BannerAdError
import jp.obvanex.sdk.android.v2.banner.BannerAdListener
import jp.obvanex.sdk.android.v2.banner.BannerAdRequest
import jp.obvanex.sdk.android.v2.errorcode.ErrorCode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

import org.json.JSONObject

/**
 * The two StateFlows are handed to the bridge. _active is internal so that StoreManager can watch
 * it to detect the user leaving for the store and coming back.
 */
class AdContainer(
    context: Context,
    val bannerAdRequest: BannerAdRequest,
    private val _visible: StateFlow<Boolean>,
    internal val _active: StateFlow<Boolean>,
    private val _listener: BannerAdListener
) : FrameLayout(context) {

    private val _webView = WebView(context)
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, and
     * Dispatchers.IO runs the launched work off the main thread.
     */
    private val _scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * This is built during property initialization, so the bridge exists before init registers its
     * listener; it receives this container and the shared scope.
     */
    private val webViewBridge = RealBannerWebViewBridge(context, bannerAdRequest, _visible, _active, this, _scope)

    /**
     * It is set to false in init before loading starts and to true after the first network failure
     * is reported. As a result, this client's error path sends at most one onFailed per container.
     */
    private var isErrorNotified: Boolean

    // タッチをSafeDKに通知してから通常の処理を行う
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The touch is reported before normal dispatch, and the value returned is exactly what the
        // superclass dispatch returns.
        DetectTouchUtils.viewOnTouch("jp.obvanex.sdk.android", this, ev)

        return super.dispatchTouchEvent(ev)
    }

    /**
     * @return 読み込み完了しているか
     */
    var isLoaded: Boolean = false
        private set

    init {
        // Each bridge callback is forwarded to _listener with the same container and arguments, so
        // the caller sees bridge events directly; onLoad first marks the container as loaded.
        webViewBridge.setEventListener(object : BannerWebViewBridge.BannerEventListener {
            override fun onClick(container: AdContainer) {
                _listener.onClick(container)
            }

            override fun onFailed(container: AdContainer, error: BannerAdError) {
                _listener.onFailed(container, error)
            }

            override fun onFinish(container: AdContainer) {
                _listener.onFinish(container)
            }

            override fun onImpression(container: AdContainer) {
                _listener.onImpression(container)
            }

            override fun onLeftApplication(container: AdContainer) {
                _listener.onLeftApplication(container)
            }

            override fun onLoad(container: AdContainer) {
                isLoaded = true
                _listener.onLoad(container)
            }

            override fun onReward(container: AdContainer, reward: String) {
                _listener.onReward(container, reward)
            }
        })
        Logger.debug("AdContainer constructor")
        // A transparent background lets the host layout show through wherever the creative does
        // not paint.
        _webView.setBackgroundColor(Color.TRANSPARENT)
        _webView.settings.let {
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
        }
        // Both clients are attached before loadUrl, so the first navigation, its console output
        // and its errors are already routed through them.
        _webView.webChromeClient = AdContainerWebChromeClient()
        _webView.webViewClient = InnerWebViewClient()
        addView(_webView)
        // This is reset before the load so that an error from this page can still be reported.
        isErrorNotified = false
        _webView.loadUrl("https://res-creatives.adsdk.example/ad/v1/platform/android/android-banner.html")
        Logger.debug("Start loading: ${_webView.url}")
    }

    /**
     * Each override calls the brand-safety hooks around the container's own handling, which lives
     * in the helper method with the matching long name.
     */
    private inner class InnerWebViewClient : WebViewClient() {

        private val _stores: MutableList<Store> = mutableListOf()

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            // The default response from super is passed to CreativeInfoManager, and the WebView
            // uses whatever that call returns.
            return CreativeInfoManager.onWebViewResponseWithHeaders(
                "jp.obvanex.sdk.android",
                view,
                request,
                super.shouldInterceptRequest(view, request)
            )
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
            com.safedk.android.utils.Logger.d("Maio|SafeDK: Execution> Ljp/obvanex/sdk/android/v2/banner/container/AdContainer\$InnerWebViewClient;->shouldOverrideUrlLoading(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;)Z")
            val result =
                `safedk_AdContainer$InnerWebViewClient_shouldOverrideUrlLoading_1ab4811ad92898d6c578fe1e8513c343`(
                    view,
                    request
                )
            // The decision is computed first and then reported, so the hook sees the same value
            // the WebView receives.
            BrandSafetyUtils.onShouldOverrideUrlLoading("jp.obvanex.sdk.android", view, request, result)
            return result
        }

        fun `safedk_AdContainer$InnerWebViewClient_shouldOverrideUrlLoading_1ab4811ad92898d6c578fe1e8513c343`(
            view: WebView,
            request: WebResourceRequest?
        ): Boolean {
            // A request without a URL returns false, which leaves the WebView to load it normally.
            val url = request?.url ?: return false
            Log.d("CONSOLE", "\ncall url: $url")
            // The bridge decides the outcome: true stops the WebView from navigating, and false
            // lets it load the URL itself.
            return webViewBridge.handleUrlRequest(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            com.safedk.android.utils.Logger.d("Maio|SafeDK: Execution> Ljp/obvanex/sdk/android/v2/banner/container/AdContainer\$InnerWebViewClient;->onPageStarted(Landroid/webkit/WebView;Ljava/lang/String;Landroid/graphics/Bitmap;)V")
            BrandSafetyUtils.onWebViewPageStarted("jp.obvanex.sdk.android", view, url)
            `safedk_AdContainer$InnerWebViewClient_onPageStarted_d15e45b61e40bb6fd9cc0536dc272edb`(view, url, favicon)
        }

        fun `safedk_AdContainer$InnerWebViewClient_onPageStarted_d15e45b61e40bb6fd9cc0536dc272edb`(
            view: WebView,
            url: String,
            favicon: Bitmap?
        ) {
            Logger.debug("Loading started: ${url}")
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            CreativeInfoManager.onResourceLoaded("jp.obvanex.sdk.android", view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // This method only logs. Load success reaches the caller through the bridge's onLoad
            // callback, not through this one.
            Logger.debug("Loading finished: ${url}")
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            com.safedk.android.utils.Logger.d("Maio|SafeDK: Execution> Ljp/obvanex/sdk/android/v2/banner/container/AdContainer\$InnerWebViewClient;->onReceivedError(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;Landroid/webkit/WebResourceError;)V")
            BrandSafetyUtils.onWebViewReceivedError("jp.obvanex.sdk.android", view, request, error)
            `safedk_AdContainer$InnerWebViewClient_onReceivedError_57474a4f05ed771148f353bcf7a9602a`(view, request, error)
        }

        fun `safedk_AdContainer$InnerWebViewClient_onReceivedError_57474a4f05ed771148f353bcf7a9602a`(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // apply makes this refer to the outer container, so _listener and isErrorNotified are
            // the container's fields.
            this@AdContainer.apply {
                if (error == null) {
                    return
                }
                Logger.error("Receive error: ${error.errorCode}, ${error.description}")
                // Once one failure has been reported, later errors are only logged and are not
                // forwarded; so is an error of a subresource, which leaves the page itself loaded.
                if (isErrorNotified || request?.isForMainFrame == false) {
                    return
                }
                // ERROR_TIMEOUT maps to networkTimeout, and ERROR_HOST_LOOKUP or ERROR_CONNECT map
                // to abortedDownload. Any other code is only logged and leaves isErrorNotified
                // false, so a later timeout can still be reported.
                if (error.errorCode == WebViewClient.ERROR_TIMEOUT) {
                    this._listener.onFailed(
                        this,
                        BannerAdError(ErrorCode.networkTimeout.value, ErrorCode.networkTimeout.toString())
                    )
                    isErrorNotified = true
                } else if (error.errorCode == WebViewClient.ERROR_HOST_LOOKUP || error.errorCode == WebViewClient.ERROR_CONNECT) {
                    this._listener.onFailed(
                        this,
                        BannerAdError(ErrorCode.abortedDownload.value, ErrorCode.abortedDownload.toString())
                    )
                    isErrorNotified = true
                }
            }
        }
    }

    private data class SdkRequest(
        val method: String,
        val args: JSONObject?,
        val callbackId: String?
    )

    private enum class StoreEvent
    {
        opened, closed
    }
    private data class Store(val appId: String){
        val events: MutableSharedFlow<StoreEvent> = MutableSharedFlow()
    }


    /**
     * The scope is cancelled immediately, which stops the bridge coroutines. Removing the views
     * and calling WebView.destroy are posted so they run on the UI thread, where WebView calls
     * must be made.
     */
    fun destroy() {
        _scope.cancel()
        post {
            removeAllViews()
            _webView.destroy()
        }
    }

    /**
     * Routes page console output into the SDK logger: ERROR and DEBUG messages are always logged,
     * and other levels are logged only when the text contains WebChrome.
     */
    private class AdContainerWebChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            val message =
                consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber()
            when (consoleMessage.messageLevel()) {
                ConsoleMessage.MessageLevel.ERROR -> Logger.error("[WebView] $message")
                ConsoleMessage.MessageLevel.DEBUG ->
                    Logger.debug("[WebView] $message")
                else -> {
                    if(message.contains("WebChrome")) {
                        Logger.debug("[WebView] $message")
                    }
                }
            }
            // Returning true marks the message as handled, so the WebView does not also print it
            // through its default console logging.
            return true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (true) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            this.setMeasuredDimension(0,0)
        }
    }

}
