/*
 * Keeps app store entries in a list indexed by position and opens the market page for one of them,
 * tracking its opening and closing through a shared flow per entry. addStore returns the index
 * that showStore and registerStoreEventHandler take, and both reject any index outside the list.
 * showStore starts a watcher on the container's _active flow, launches the store activity, then
 * emits OPENED. CLOSED is emitted after the container becomes inactive and then active again.
 */
package jp.obvanex.sdk.android.v2.banner.container

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils

import java.util.concurrent.ConcurrentHashMap

import jp.obvanex.sdk.android.v2.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class StoreManager(
    private val context: Context,
    private val coroutineScope: CoroutineScope
) {

    /**
     * Positions in this list are the store IDs. Entries are only ever appended, so an ID stays
     * valid.
     */
    private val stores: MutableList<Store> = mutableListOf()


    // storeId, (storeEvent, eventbackId)
    private val eventHandlers = ConcurrentHashMap<String, (view: WebView?, url: String) -> Unit>()

    companion object {
        @JvmStatic
        fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context: Context, intent: Intent?) {
            com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "jp.obvanex.sdk.android")
            context.startActivity(intent)
        }
    }

    /**
     * For example, the first call returns 0 and the second returns 1; adding the same appId twice
     * gives two separate IDs.
     */
    fun addStore(appId: String): Int {
        stores.add(Store(appId))
        return stores.size - 1
    }

    fun registerStoreEventHandler(
        storeId: Int,
        eventbackId: String,
        event: StoreEvent,
        callback: (webView: WebView?, eventBackId: String) -> Unit
    ) {
        if (storeId < 0 || stores.size <= storeId) {
            Logger.error("Invalid store ID: $storeId")
            return
        }

        val store = stores[storeId]
        // A key looks like "0-OPENED-cb1", and registering the same ID, event and eventbackId
        // again replaces the earlier callback.
        val key = "$storeId-$event-$eventbackId"
        eventHandlers[key] = callback
        // Each call starts its own collector, which runs until the scope is cancelled because a
        // shared flow never completes. On its event it calls the handler now registered under key.
        coroutineScope.launch {
            store.events.collect {
                if (it == event) {
                    Logger.debug("Store event received: $it")
                    eventHandlers[key]?.invoke(null, eventbackId)
                }
            }
        }
    }

    internal fun showStore(storeId: Int, adContainer: AdContainer){
        if(storeId < 0 || stores.count() <= storeId){
            Logger.error("Invalid store ID: $storeId")
            return
        }
        val store = stores[storeId]

        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=${store.appId}")
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // This is launched before the activity starts so that the watcher is already waiting when
        // the container turns inactive.
        coroutineScope.launch {
            // 一度非アクティブになり再びアクティブになったらストアを閉じたとみなす
            adContainer._active.first { !it }
            adContainer._active.first { it }
            store.events.emit(StoreEvent.CLOSED)
        }
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent)
        coroutineScope.launch {
            store.events.emit(StoreEvent.OPENED)
        }
    }

    /**
     * With the default MutableSharedFlow there is no replay or buffer, so an event emitted while
     * nothing is collecting is dropped.
     */
    private data class Store(
        val appId: String,
        val events: MutableSharedFlow<StoreEvent> = MutableSharedFlow()
    )

    enum class StoreEvent {
        OPENED, CLOSED
    }
}
