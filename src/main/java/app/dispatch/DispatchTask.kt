/*
 * Runs one of several small UI and background jobs as a Runnable, picking the job by an integer
 * type and casting the payload to the matching class. A payload of the wrong class for its type
 * throws ClassCastException. The jobs show the soft keyboard, stop a refresh spinner, write a
 * queued JSON string to disk through a temp file, run a pending runnable once, execute deferred
 * work, load the emoji font, send process-wide pause and stop events, and recreate an activity.
 * Below API 28, recreation first tries a reflective relaunch that is wrapped in lifecycle
 * callbacks and falls back to recreate(). Emoji loading reports its result to the loader's
 * callback under the loader's lock and then cleans the loader up.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.provider.FontsContractCompat
import androidx.lifecycle.Lifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.browser.ui.SuggestPanel
import app.browser.ui.AppState
import app.compat.CompatBase
import app.deferred.DeferredWork
import app.fonts.TypefaceImplBase
import app.recreate.RecreateCallbacks
import app.recreate.RecreateCompat
import app.recreate.RecreateTask
import app.typeface.TypefaceSupport
import app.widget.ActionTarget
import java.io.File
import java.lang.reflect.Method

class DispatchTask(val type: Int, val payload: Any) : Runnable {
    override fun run() {
        when (type) {
            0 -> { // show keyboard
                val view = payload as View
                val inputManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(view, 0)
            }
            1 -> { // disable refreshing
                (payload as SwipeRefreshLayout).setRefreshing(false)
            }
            2 -> { // show keyboard
                // Unlike type 0, this uses SHOW_IMPLICIT, targets the panel's input field, and
                // gets the manager from the panel's activity.
                val panel = payload as SuggestPanel
                (panel.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(panel.input, InputMethodManager.SHOW_IMPLICIT)
            }
            3 -> { // write queued json to disk
                val name = payload as String
                // Removing under the lock lets only one task take the content for a name. A second
                // task for the same name finds null and writes nothing.
                val content = synchronized(AppState.saveQueue) { AppState.saveQueue.remove(name) }
                // The content is written to name.json.tmp and then renamed onto name.json, so
                // name.json is replaced in one step. Any exception is swallowed, and the content
                // has already left the queue by then.
                if (content != null) try {
                    val tmpFile = File(AppState.dir, "$name.json.tmp")
                    tmpFile.writeText(content)
                    tmpFile.renameTo(File(AppState.dir, "$name.json"))
                } catch (_: Exception) {}
            }
            4 -> { // run pending runnable once
                val executor = payload as androidx.activity.ReportFullyDrawnExecutor
                val pending = executor.currentRunnable
                if (pending != null) {
                    // The runnable is cleared only after it returns, so a later task for the same
                    // executor does nothing. If run() throws, the runnable stays set.
                    pending.run()
                    executor.currentRunnable = null
                }
            }
            5 -> {
                DeferredWork.execute(payload as DeferredWork)
            }
            6 -> { // load emoji
                val loader = payload as androidx.emoji2.text.FontRequestMetadataLoader
                loadEmojiRepo(loader)
            }
            7 -> { // dispatch pause and stop events
                val owner = payload as androidx.lifecycle.ProcessLifecycleOwner
                val registry = owner.registry
                // ON_PAUSE is dispatched before ON_STOP. ON_STOP also needs pauseSent, which is set
                // here, so a stop is never sent without a pause.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    // stopSent is set only after ON_STOP has been dispatched.
                    owner.stopSent = true
                }
            }
            8 -> { // recreate
                val activity = payload as Activity
                // A finishing activity is not recreated.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= Build.VERSION_CODES.P) { // android 28+
                        activity.recreate()
                    } else { // android <28
                        handleRecreateBelow28(activity, sdk)
                    }
                }
            }
            else -> {
                payload as ActionTarget
            }
        }
    }

    // android <28: relaunch through reflection, falling back to recreate()
    private fun handleRecreateBelow28(activity: Activity, sdk: Int) {
        // On API 26 and 27 the reflective path also needs requestRelaunchActivity. On every level
        // below 28 it needs at least one performStopActivity method. On API 26 with no relaunch
        // method, for example, the condition fails and plain recreate() runs.
        val isApi26or27 = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1
        val relaunchMethod = RecreateCompat.requestRelaunchActivity
        val recreated = if ((!isApi26or27 || relaunchMethod != null) &&
            (RecreateCompat.performStopActivity2Method != null || RecreateCompat.performStopActivity3Method != null)
        ) recreateCompat(activity, sdk, relaunchMethod)
        else false
        if (!recreated) activity.recreate()
    }

    private fun recreateCompat(
        activity: Activity,
        sdk: Int,
        relaunchMethod: Method?
    ): Boolean {
        try {
            // Token and activity thread are read by reflection. Returning false when either is
            // null makes the caller fall back to recreate().
            val token = RecreateCompat.tokenField.get(activity) ?: return false
            val activityThread = RecreateCompat.activityThreadField.get(activity) ?: return false

            val application = activity.application
            val callbacks = RecreateCallbacks(activity)
            // The callbacks are registered before the relaunch. The type-0 task is posted before
            // it and the type-1 task is posted in finally, so both are queued even when invoke
            // throws.
            application.registerActivityLifecycleCallbacks(callbacks)

            val handler = RecreateCompat.mainHandler
            handler.post(RecreateTask(callbacks, 0, token))

            val isApi26or27 = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1

            try {
                if (isApi26or27) {
                    // The relaunch is invoked reflectively with the token and eight fixed
                    // arguments.
                    relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                } else {
                    activity.recreate()
                }
            } finally {
                handler.post(RecreateTask(application, callbacks, 1, false))
            }
            return true
        } catch (_: Throwable) {
            return false
        }
    }

    private fun loadEmojiRepo(loader: androidx.emoji2.text.FontRequestMetadataLoader) {
        // Returns at once when mCallback is null, without fetching fonts.
        synchronized(loader.mLock) { if (loader.mCallback == null) return }
        try {
            val fontInfo = loader.retrieveFontInfo()
            val resultCode = fontInfo.resultCode
            if (resultCode == FontsContractCompat.Columns.RESULT_CODE_FONT_UNAVAILABLE) synchronized(loader.mLock) {}
            // Any result other than OK is thrown and lands in the catch below, which reports it
            // through onFailed.
            if (resultCode != FontsContractCompat.Columns.RESULT_CODE_OK) throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            // Three trace sections nest: buildTypeface on the outside, with createFromFontInfo and
            // then MetadataRepo.create inside. Each is closed in finally, so the sections stay
            // balanced when a step throws.
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
            val metadataRepo = try {
                val context = loader.mContext
                val fontInfos = arrayOf(fontInfo)
                CompatBase.beginTraceSection("TypefaceCompat.createFromFontInfo")
                val typeface = try {
                    TypefaceSupport.impl.createFromFontInfo(context, fontInfos, 0)
                } finally {
                    Trace.endSection()
                }
                // The font file is memory-mapped from the font's URI. A missing buffer or typeface
                // throws, and the catch below reports it through onFailed.
                val buffer = TypefaceImplBase.mmap(loader.mContext, fontInfo.uri)
                if (buffer == null || typeface == null) throw RuntimeException("Unable to open file.")
                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                try {
                    androidx.emoji2.text.MetadataRepo(typeface, CompatBase.readMetadata(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // Success and failure both notify under mLock and then call cleanUp(). After the early
            // return, cleanUp() runs on every path.
            synchronized(loader.mLock) { loader.mCallback?.onLoaded(metadataRepo) }
            loader.cleanUp()
        } catch (th: Throwable) {
            synchronized(loader.mLock) { loader.mCallback?.onFailed(th) }
            loader.cleanUp()
        }
    }
}
