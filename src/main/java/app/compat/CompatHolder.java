/*
 * Bundles many unrelated callback and adapter roles into one class: each constructor records an
 * integer kind and stores a payload of the matching type, and every interface method casts that
 * payload to the type it needs. A holder therefore answers only the methods that fit its kind;
 * calling any other method fails with a ClassCastException. The largest path is onPostMessage,
 * which takes a message posted by a page, parses it as a JSON request, runs the named method
 * against app state or the activity, and answers through the page's reply proxy. The remaining
 * methods pass work to menu handlers, content-info builders, the WebView provider factory, emoji
 * loading and profile-installer logging. Two static helpers normalise directory paths and guess
 * MIME types from file names.
 */
package app.compat;

import app.dispatch.CompatResult;
import app.dispatch.ContentInfoBuilder;
import app.dispatch.ContentInfoBuilders;
import app.dispatch.ContentInfoHolder;
import app.dispatch.DispatchTask;
import app.dispatch.InsetsHolder;
import app.dispatch.JsBridge;

import app.browser.ui.AdBlocker;
import app.browser.ui.AppState;
import app.browser.ui.ActivityCallback;
import app.browser.ui.RemoteClient;
import app.browser.ui.ItemAction;
import app.browser.ui.TabWebView;
import app.browser.ui.TaskRunnable;
import app.browser.ui.RemoteLookupTask;

import emojiview.EditTextHelper;
import emojiview.TextViewHelper;

import viewmodel.ModelInitializer;
import viewmodel.ViewModelCreationExtras;

import webmessage.WebMessageData;

import androidx.emoji2.text.BackgroundLoadTask;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiProcessCallback;
import androidx.emoji2.text.NamedThreadFactory;

import menu.MenuBuilderItem;
import menu.MenuCallbackState;
import menu.MenuHandlerState;
import menu.MenuItemData;
import menu.MenuNode;
import menu.MenuPostRunnable;
import menu.MenuSelectionCallback;
import menu.MenuStateCallback;

import widget.MenuControllerState;
import widget.MenuHoverListener;
import widget.MenuViewAdapter;
import widget.MenuViewState;
import widget.ScrollStateListener;

import profile.MessageCallback;

import androidx.appcompat.widget.ActionMenuView;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SavedStateHandlesVM;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.rendanix.browser.MainActivity;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single implementation of many interfaces, told apart at run time only by kind. The kinds set
 * in this class are 1 (content-info builder), 2 (ContentInfo), 4 (insets holder), 9 and 10 (text
 * helpers), 11 (view-model initializers), 14 (message port, set up in onPostMessage), 17
 * (application context) and 28 (access-ordered map); other kinds get their payload from the
 * two-argument constructor or keep it null.
 */
public class CompatHolder
        implements WebMessageListenerBoundaryInterface, ContentInfoBuilder, MenuHoverListener,
        ScrollStateListener, ContentInfoHolder, ViewModelProvider.Factory, MessageCallback,
        WebViewProviderFactory, EmojiProcessCallback, EmojiCompat.MetadataRepoLoader,
        MenuStateCallback, MenuSelectionCallback {
    /**
     * Chosen once per constructor and never changed; toString reads it, and the caller must match
     * it to the methods it calls.
     */
    public final int kind;
    /**
     * Type depends on kind and is cast without checks in each method. It is left non-final because
     * onPostMessage builds a kind-14 holder first and sets its payload afterwards.
     */
    public Object payload;
    public CompatHolder(final ClipData clip, final int source) {
        kind = 1;
        // The payload is a ContentInfo.Builder, so setFlags, setLinkUri, setExtras and toCompat
        // work on this kind.
        payload = ContentInfoBuilders.createBuilder(clip, source);
    }
    public CompatHolder(final ContentInfo contentInfo) {
        kind = 2;
        // Rejects a null ContentInfo at once, so a later getClip, getFlags or getSource fails here
        // rather than later.
        payload = Objects.requireNonNull(contentInfo);
    }
    public CompatHolder(final Context context) {
        kind = 17;
        // Stores the application context instead of the given one, so the holder does not keep an
        // activity or other short-lived context alive.
        payload = context.getApplicationContext();
    }
    public CompatHolder(final View view) {
        kind = 4;
        // On Android R and later, insets work goes through an InsetsHolder tagged 3. On older
        // versions it goes through a nested CompatHolder of kind 3, so both paths carry the same
        // tag and the same view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final InsetsHolder impl = new InsetsHolder(3, view);
            impl.view = view;
            payload = impl;
        } else payload = new CompatHolder(3, view);
    }
    public CompatHolder(final ModelInitializer[] initializers) {
        kind = 11;
        payload = initializers;
    }

    public CompatHolder(final EditText editText) {
        kind = 9;
        payload = new EditTextHelper(editText);
    }

    public CompatHolder(final TextView textView) {
        kind = 10;
        payload = new TextViewHelper(textView);
    }

    /**
     * Only kind 28 gets a payload here; every other kind passed to this constructor starts with a
     * null payload.
     */
    public CompatHolder(final int kind) {
        this.kind = kind;
        switch (kind) {
            case 28:
                // access-ordered map
                payload = new LinkedHashMap<Object, Object>(0,
                        0.75f, true);
        }
    }

    public CompatHolder(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
    @Override
    public ClipData getClip() {
        return ((ContentInfo) payload).getClip();
    }

    @Override
    public void onScroll(final int position, final float offset) {}

    @Override
    public boolean onMenuItemClicked(final MenuItemData menuItemData, final MenuItem menuItem) {
        // The payload must be an ActionMenuView. When its presenter is set, the owner's menu
        // closes; the method then returns false whether or not the menu closed.
        final MenuViewState presenter = ((ActionMenuView) payload).mPresenter;
        if (presenter != null) {
            ((MenuViewAdapter) presenter).owner.menu.close();
        }
        return false;
    }

    @Override
    public void onResultCode(final int resultCode, final Serializable data) {
        // Codes outside the listed set, such as 9 or 12, keep the empty name and are logged at
        // debug level with an empty message.
        String resultName = "";
        if (resultCode == 1) {
            resultName = "RESULT_INSTALL_SUCCESS";
        } else if (resultCode == 2) {
            resultName = "RESULT_ALREADY_INSTALLED";
        } else if (resultCode == 3) {
            resultName = "RESULT_UNSUPPORTED_ART_VERSION";
        } else if (resultCode == 4) {
            resultName = "RESULT_NOT_WRITABLE";
        } else if (resultCode == 5) {
            resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
        } else if (resultCode == 6) {
            resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
        } else if (resultCode == 7) {
            resultName = "RESULT_IO_EXCEPTION";
        } else if (resultCode == 8) {
            resultName = "RESULT_PARSE_EXCEPTION";
        } else if (resultCode == 10) {
            resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
        } else if (resultCode == 11) {
            resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }
        // Only codes 6, 7 and 8 (profile not found, IO error, parse error) are logged as errors,
        // and they expect data to be a Throwable. For code 7 with an IOException, the stack trace
        // goes to the error log.
        if ((resultCode == 6) || (resultCode == 7) || (resultCode == 8)) {
            Log.e("ProfileInstaller", resultName, (Throwable) data);
        } else Log.d("ProfileInstaller", resultName);
        ((ProfileInstallReceiver) payload).setResultCode(resultCode);
    }

    @Override
    public boolean shouldDismiss(final MenuItemData menuItemData) {
        final MenuControllerState menuController = (MenuControllerState) payload;
        // Returning false for the menu's current item keeps it from dismissing itself. Other items
        // are passed to the presenter, and the answer is false when no presenter is set.
        if (menuItemData == menuController.current) return false;
        ((MenuBuilderItem) menuItemData).owner.getClass();
        MenuStateCallback menuPresenter = menuController.presenter;
        return menuPresenter != null && menuPresenter.shouldDismiss(menuItemData);
    }

    @Override
    public void dispatchMenuItem(final MenuItemData item) {
        // Passes the item to the menu-builder callback only when one is attached; otherwise the
        // item is dropped silently.
        final MenuViewAdapter adapter = ((ActionMenuView) payload).mMenuBuilderCallback;
        if (adapter != null) {
            adapter.dispatchItem(item);
        }
    }

    @Override
    public void onMenuVisibilityChanged(final MenuItemData item, final boolean visible) {
        // Only MenuBuilderItem instances have their support state changed; other item types go
        // straight to the presenter.
        if (item instanceof MenuBuilderItem) {
            ((MenuBuilderItem) item).state.getSupport().setVisible(false);
        }
        final MenuControllerState state = (MenuControllerState) payload;
        final MenuStateCallback presenter = state.presenter;
        if (presenter != null) {
            presenter.onMenuVisibilityChanged(item, visible);
        }
    }

    public void resetFragmentState() {
        final FragmentManager fragmentManager = ((FragmentHostCallback) payload).mFragmentManager;
        // Returns early when the fragment manager has no host, leaving its saved and stopped flags
        // as they are.
        if (fragmentManager.mHost == null) {
            return;
        }
        // Clearing both flags lets the manager accept state changes again. The getClass call on
        // mNonConfig throws if that field is null.
        fragmentManager.mStateSaved = false;
        fragmentManager.mStopped = false;
        fragmentManager.mNonConfig.getClass();
        for (final Object fragment : fragmentManager.mFragmentStore.getFragments()) {
            if (fragment != null) {
                throw new ClassCastException();
            }
        }
    }

    @Override
    public WebViewProviderBoundaryInterface createWebViewProvider(final TabWebView webView) {
        // The factory returns an InvocationHandler. castToSuppLibClass wraps it in a proxy that
        // implements the boundary interface, so callers get a typed provider.
        return (WebViewProviderBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebViewProviderBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) payload).createWebView(webView));
    }

    public void focusView() {
        final View view = (View) payload;
        if (view != null) {
            View focused;
            // Text editors and views in edit mode take focus themselves. For any other view, the
            // focus target is whatever already holds focus in the same window.
            if (!view.isInEditMode() && !view.onCheckIsTextEditor()) focused = view.getRootView().findFocus();
            else {
                view.requestFocus();
                focused = view;
            }
            View target;
            // When nothing in the window has focus, the root's android.R.id.content view becomes
            // the fallback target.
            if ((target = focused) == null)
                target = view.getRootView().findViewById(android.R.id.content);
            if (target != null) {
                // The task is posted only when the window already has focus. Posting instead of
                // running at once lets it run after the current layout and input pass.
                if (target.hasWindowFocus())
                    target.post(new DispatchTask(0, target));
            }
        }
    }

    @Override
    public boolean handleEmoji(final CharSequence charSequence, final int start, final int end, final TypefaceEmojiRasterizer emoji) {
        // The payload is the text to find. Matching is exact over start to end, and
        // TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(charSequence.subSequence(start, end), (String) payload)) {
            // Keeps the low two bits of mCache and sets the bit with value 4. For example, 3
            // becomes 7 and 8 becomes 4. Returning false at the first match lets the caller stop
            // scanning.
            emoji.mCache = ((emoji.mCache & 0x3) | 4);
            return false;
        }
        return true;
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) payload).getFlags();
    }

    @Override
    public void cancelAction(final MenuItemData menuItemData, final MenuCallbackState menuCallbackState) {
        ((MenuHandlerState) payload).handler.removeCallbacksAndMessages(menuItemData);
    }

    @Override
    public int getSource() {
        return ((ContentInfo) payload).getSource();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        // Works like createWebViewProvider: the raw statics handler from the factory is wrapped in
        // a typed boundary proxy.
        return (StaticsBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) payload).getStatics());
    }

    public void hideKeyboard() {
        final View view = (View) payload;
        if (view != null) {
            // The string is the value of Context.INPUT_METHOD_SERVICE. Hiding uses the view's
            // window token, so it fails silently when the view is not attached.
            final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public Object getResult() {
        // The holder serves as its own result object.
        return this;
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) payload;
    }

    @Override
    public void logCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onState(final int state) {
    }

    @Override
    public void setFlags(final int flags) {
        // The payload must be a ContentInfo.Builder (kind 1); the builder helpers change it in
        // place until toCompat builds it.
        ContentInfoBuilders.setFlags((ContentInfo.Builder) payload, flags);
    }

    @Override
    public void setLinkUri(final Uri linkUri) {
        ContentInfoBuilders.setLinkUri((ContentInfo.Builder) payload, linkUri);
    }

    @Override
    public void postDelayedAction(final MenuItemData item, final MenuCallbackState callback) {
        MenuHandlerState handlerState = (MenuHandlerState) payload;
        // A null token removes every pending callback on the handler, so only one delayed menu
        // action is pending at a time.
        handlerState.handler.removeCallbacksAndMessages(null);

        int index = -1;
        final ArrayList nodes = handlerState.nodes;
        // Finds where the item sits in the node list by identity. When the item is missing,
        // nothing is posted, and since everything was already cleared, no action stays pending.
        for (int i = 0, size = nodes.size(); i < size; i++) {
            final MenuNode node = (MenuNode) nodes.get(i);
            if (item == node.item) {
                index = i;
                break;
            }
        }
        if (index == -1) return;
        // Passes the node after the found one, or null when the item is last. For three nodes with
        // the item at index 2, index + 1 equals size and null is passed.
        final MenuPostRunnable runnable = new MenuPostRunnable(this,
                index + 1 < nodes.size()
                        ? (MenuNode) nodes.get(index + 1)
                        : null, callback, item);
        // The item is the token, so cancelAction can remove this runnable. The delay is 200 ms
        // measured on the uptime clock, which does not advance during deep sleep.
        handlerState.handler.postAtTime(runnable, item, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public void setExtras(final Bundle extras) {
        ContentInfoBuilders.setExtras((ContentInfo.Builder) payload, extras);
    }

    @Override
    public void onPostMessage(final WebView webView, final InvocationHandler messageHandler,
                              final Uri sourceOrigin, final boolean isMainFrame, final InvocationHandler replyProxyHandler) {
        final WebMessageBoundaryInterface webMessageBoundaryInterface = (WebMessageBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebMessageBoundaryInterface.class, messageHandler);
        final InvocationHandler[] ports = webMessageBoundaryInterface.getPorts();
        // Each port handler is wrapped in its own kind-14 holder whose payload is the typed port
        // proxy, set right after construction.
        final CompatHolder[] compatPorts = new CompatHolder[ports.length];
        for (int i = 0; i < ports.length; ++i) {
            final InvocationHandler portHandler = ports[i];
            final CompatHolder compatPort = new CompatHolder(14);
            compatPort.payload = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    WebMessagePortBoundaryInterface.class, portHandler);
            compatPorts[i] = compatPort;
        }
        final WebMessageData messageData;
        // When array buffers are supported, the payload type decides how to read it: 0 reads a
        // string and 1 reads an array buffer. Any other type leaves messageData null, and the
        // message is dropped without a reply.
        if (WebFeatures.arrayBuffer.isSupported()) {
            final WebMessagePayloadBoundaryInterface messagePayload = (WebMessagePayloadBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            final int type = messagePayload.getType();
            if (type == 0) {
                messageData = new WebMessageData(messagePayload.getAsString());
            } else if (type == 1) {
                messageData = new WebMessageData(messagePayload.getAsArrayBuffer());
            } else {
                messageData = null;
            }
        } else {
            // Without array-buffer support, the message is read as plain string data.
            messageData = new WebMessageData(webMessageBoundaryInterface.getData());
        }
        if (messageData == null) return;

        final JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface = (JsReplyProxyBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                JsReplyProxyBoundaryInterface.class, replyProxyHandler);
        // getOrCreatePeer runs the lambda only when the proxy has no peer yet, so every message
        // arriving through the same proxy reuses the same Reply.
        final Reply jsReplyCallback = (Reply) jsReplyProxyBoundaryInterface.getOrCreatePeer(() -> {
            return new Reply(jsReplyProxyBoundaryInterface);
        });

        // This kind's payload is an ActivityCallback; the activity it holds supplies the bridge
        // and the UI actions used below.
        final MainActivity activity = ((ActivityCallback) payload).activity;

        // Only main-frame messages are handled; messages from sub-frames are dropped without a
        // reply.
        if (isMainFrame) {
            final JsBridge bridge = activity.getBridge();
            // Requests must arrive as strings. An array-buffer message (kind 1) throws
            // IllegalStateException here, before any reply is sent.
            if (messageData.kind != 0)
                throw new IllegalStateException(new StringBuilder()
                        .append("Wrong data accessor type detected. ")
                        .append((messageData.kind != 0)
                                ? ((messageData.kind == 1)
                                        ? "ArrayBuffer"
                                        : "Unknown")
                                : "String")
                        .append(" expected, but got ")
                        .append("String").toString());

            final String json = (String) messageData.payload;
            // Null data becomes the empty string, which then fails to parse as JSON, so the
            // request is dropped quietly.
            final String requestText = (json == null)
                    ? ""
                    : json;

            {
                // Records the reply proxy for this WebView before parsing, so the bridge can reach
                // the page even when the request turns out to be malformed.
                bridge.peers.put(webView, jsReplyCallback);

                // request from the page: {"id": ..., "method": ..., "args": [...]}
                JSONObject request;
                // A body that is not a JSON object ends the call without a reply, because there is
                // no reliable id to answer.
                try {
                    request = new JSONObject(requestText);
                } catch (Exception e) {
                    return;
                }

                // The id may be any JSON value and is echoed back unchanged in every reply.
                // Without it, replies carry whatever opt returns for a missing key.
                final Object id = request.opt("id");
                // optString returns an empty string for a missing key, so method is never null
                // here. A request without a method falls through to the unknown-method reply.
                String method = request.optString("method");
                JSONArray args = request.optJSONArray("args");

                // A missing or non-array args becomes an empty array, so positional reads below
                // return their defaults ("" for strings, 0 for ints).
                if (args == null) {
                    args = new JSONArray();
                }

                // Each case sends exactly one reply and returns. Any exception thrown inside
                // becomes an error reply instead of escaping to the WebView.
                try {
                    if (method != null) {
                        switch(method) {
                            case "adblock.stats":
                                // Reports whether ad blocking is on and the running count of
                                // blocked requests.
                                JSONObject stats = new JSONObject().put("ready", AdBlocker.enabled).put("total", AdBlocker.blockedCount.get());
                                JsBridge.reply(id, bridge, jsReplyCallback, stats, null);
                                return;
                            case "app.info":
                                JSONObject appInfo = bridge.getAppInfo();
                                JsBridge.reply(id, bridge, jsReplyCallback, appInfo, null);
                                return;
                            case "bookmarks.get":
                                JSONObject bookmarks = AppState.getBookmarks();
                                JsBridge.reply(id, bridge, jsReplyCallback, bookmarks, null);
                                return;
                            case "bookmarks.update":
                                String bookmarkId = args.optString(0);
                                JSONObject bookmarkChanges = args.optJSONObject(1);
                                JSONObject updatedBookmark = AppState.updateBookmark(bookmarkId, (bookmarkChanges != null) ? bookmarkChanges : new JSONObject());
                                // Every bookmark change broadcasts the whole bookmark tree as a
                                // "bookmarks" event before replying, so other listening pages
                                // update too.
                                bridge.emit("bookmarks", AppState.getBookmarks());
                                JsBridge.reply(id, bridge, jsReplyCallback, updatedBookmark, null);
                                return;
                            case "bookmarks.move":
                                String movedId = args.optString(0);
                                String newParentId = args.optString(1);
                                // Arguments are read as id, new parent id and then the position;
                                // the position defaults to 0 when absent.
                                boolean moved = AppState.moveBookmark(args.optInt(2), movedId, newParentId);
                                bridge.emit("bookmarks", AppState.getBookmarks());
                                JsBridge.reply(id, bridge, jsReplyCallback, moved, null);
                                return;
                            case "bookmarks.export":
                                // Export and HTML import are answered with false and 0 without
                                // doing any work.
                                JsBridge.reply(id, bridge, jsReplyCallback, false, null);
                                return;
                            case "bookmarks.remove":
                                String removedId = args.optString(0);
                                boolean removed = AppState.removeBookmark(removedId);
                                bridge.emit("bookmarks", AppState.getBookmarks());
                                JsBridge.reply(id, bridge, jsReplyCallback, removed, null);
                                return;
                            case "bookmarks.add":
                                JSONObject newBookmark = args.optJSONObject(0);
                                JSONObject addedBookmark = AppState.addBookmark((newBookmark != null) ? newBookmark : new JSONObject());
                                bridge.emit("bookmarks", AppState.getBookmarks());
                                JsBridge.reply(id, bridge, jsReplyCallback, addedBookmark, null);
                                return;
                            case "bookmarks.importHtml":
                                JsBridge.reply(id, bridge, jsReplyCallback, 0, null);
                                return;
                            case "clearData":
                                JSONObject clearOptions = args.optJSONObject(0);
                                // A missing options object becomes an empty object, so the
                                // activity always gets a non-null argument.
                                bridge.activity.clearBrowsingData((clearOptions != null) ? clearOptions : new JSONObject());
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "defaultBrowser.set":
                                bridge.activity.requestDefaultBrowser();
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "defaultBrowser.check":
                                JsBridge.reply(id, bridge, jsReplyCallback, bridge.activity.isDefaultBrowser(), null);
                                return;
                            case "downloads.action":
                                String downloadId = args.optString(0);
                                String downloadAction = args.optString(1);
                                boolean handled = bridge.activity.handleDownloadAction(downloadId, downloadAction);
                                JsBridge.reply(id, bridge, jsReplyCallback, handled, null);
                                return;
                            case "downloads.openFolder":
                                bridge.activity.openDownloadsList();
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "downloads.clear":
                                AppState.clearDownloads();
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "favicon":
                                JsBridge.reply(id, bridge, jsReplyCallback, "", null);
                                return;
                            case "downloads.list":
                                JSONArray downloads = bridge.activity.getDownloadsJson();
                                JsBridge.reply(id, bridge, jsReplyCallback, downloads, null);
                                return;
                            case "extensions.list":
                                JSONArray extensions = new JSONArray();
                                JsBridge.reply(id, bridge, jsReplyCallback, extensions, null);
                                return;
                            case "history.list":
                                JSONObject historyOptions = args.optJSONObject(0);
                                JSONObject options = (historyOptions != null) ? historyOptions : new JSONObject();
                                // A missing or null "before" means no upper bound, because
                                // Double.MAX_VALUE is used; the limit defaults to 300. For
                                // example, {"query":"a"} searches every entry and returns at most
                                // 300.
                                double before = options.has("before") && !options.isNull("before")
                                        ? options.optDouble("before", Double.MAX_VALUE)
                                        : Double.MAX_VALUE;
                                String query = options.optString("query");
                                JSONArray history = AppState.searchHistory(query, options.optInt("limit", 300), before);
                                JsBridge.reply(id, bridge, jsReplyCallback, history, null);
                                return;
                            case "import.available":
                                JSONArray importSources = new JSONArray();
                                JsBridge.reply(id, bridge, jsReplyCallback, importSources, null);
                                return;
                            case "history.clear":
                                // A missing argument gives 0, so history.clear with no arguments
                                // passes 0 as the cutoff.
                                long olderThan = args.optLong(0);
                                AppState.pruneHistoryBefore(olderThan);
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "history.delete":
                                JSONArray ids = args.optJSONArray(0);
                                // A missing id list becomes an empty array, so the call removes
                                // nothing instead of failing.
                                AppState.removeHistoryIds((ids != null) ? ids : new JSONArray());
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "settings.get":
                                JSONObject currentSettings = AppState.settingsSnapshot();
                                JsBridge.reply(id, bridge, jsReplyCallback, currentSettings, null);
                                return;
                            case "settings.set":
                                JSONObject settingsChanges = args.optJSONObject(0);
                                // Changes are merged by AppState. The activity applies them before
                                // the "settings" event fires, so the UI and listening pages see
                                // the same values.
                                JSONObject updatedSettings = AppState.updateSettings((settingsChanges != null) ? settingsChanges : new JSONObject());
                                bridge.activity.applySettings();
                                bridge.emit("settings", updatedSettings);
                                JsBridge.reply(id, bridge, jsReplyCallback, updatedSettings, null);
                                return;
                            case "settings.reset":
                                // The defaults as literal JSON. They replace the whole settings
                                // object, so keys that are not listed here are lost on reset.
                                String defaultSettingsJson = "{\n" +
                    "      \"searchEngine\":\"yandex\",\"startup\":\"restore\",\"theme\":\"dark\",\"accent\":\"violet\",\"adblock\":true,\"adblockWhitelist\":[],\n" +
                    "      \"darkSites\":false,\"desktopMode\":false,\"textZoom\":100,\"translateTo\":\"ru\",\"searchSuggest\":true,\"popupBlock\":true,\n" +
                    "      \"homepage\":\"brain://newtab/\",\"translateOffer\":true,\"closeTabsOnExit\":false,\n" +
                    "      \"newtab\":{\"wallpaper\":\"neural\",\"customWallpaper\":\"\",\"showClock\":true,\"showWeather\":true,\"city\":\"\",\"tileSize\":\"small\"},\n" +
                    "      \"speedDial\":[\n" +
                    "        {\"title\":\"Яндекс\",\"url\":\"https://ya.ru/\"},{\"title\":\"YouTube\",\"url\":\"https://m.youtube.com/\"},\n" +
                    "        {\"title\":\"ВКонтакте\",\"url\":\"https://vk.com/\"},{\"title\":\"Telegram\",\"url\":\"https://web.telegram.org/\"},\n" +
                    "        {\"title\":\"Почта\",\"url\":\"https://mail.yandex.ru/\"},{\"title\":\"Кинопоиск\",\"url\":\"https://www.kinopoisk.ru/\"},\n" +
                    "        {\"title\":\"Ozon\",\"url\":\"https://www.ozon.ru/\"},{\"title\":\"Wildberries\",\"url\":\"https://www.wildberries.ru/\"},\n" +
                    "        {\"title\":\"Авито\",\"url\":\"https://www.avito.ru/\"},{\"title\":\"Википедия\",\"url\":\"https://ru.m.wikipedia.org/\"},\n" +
                    "        {\"title\":\"Дзен\",\"url\":\"https://dzen.ru/\"},{\"title\":\"Госуслуги\",\"url\":\"https://www.gosuslugi.ru/\"}\n" +
                    "      ]\n" +
                    "    }";
                                AppState.settings = new JSONObject(defaultSettingsJson);
                                // Saving is scheduled rather than done at once; the reply goes
                                // back from the in-memory snapshot.
                                AppState.scheduleSave("settings", AppState.getSettings());
                                JSONObject resetSettings = AppState.settingsSnapshot();
                                bridge.activity.applySettings();
                                bridge.emit("settings", resetSettings);
                                JsBridge.reply(id, bridge, jsReplyCallback, resetSettings, null);
                                return;
                            case "suggest":
                                // The lookup runs on the remote client's executor with mode 1. No
                                // reply is sent here; the task holds the id, bridge and reply
                                // proxy to answer the page later.
                                TaskRunnable suggestTask = new TaskRunnable(new RemoteLookupTask(args, 1), id, bridge, jsReplyCallback);
                                RemoteClient.executor.execute(suggestTask);
                                return;
                            case "topSites":
                                // Defaults to 8 entries when no limit is given.
                                int limit = args.optInt(0, 8);
                                JSONArray topSites = AppState.getTopSites(limit);
                                JsBridge.reply(id, bridge, jsReplyCallback, topSites, null);
                                return;
                            case "toast":
                                String toastText = args.optString(0);
                                bridge.activity.showSnackbar(toastText, null, null);
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "passwords.list":
                                JSONArray passwords = new JSONArray();
                                JsBridge.reply(id, bridge, jsReplyCallback, passwords, null);
                                return;
                            case "weather":
                                // Same background path as "suggest", with lookup mode 0.
                                TaskRunnable weatherTask = new TaskRunnable(new RemoteLookupTask(args, 0), id, bridge, jsReplyCallback);
                                RemoteClient.executor.execute(weatherTask);
                                return;
                            case "wallpaper.choose":
                                // Saves the pending request on the activity, then opens the image
                                // picker. The page is answered later through this handler, once a
                                // file is chosen.
                                bridge.activity.wallpaperHandler = new ItemAction(id, bridge, jsReplyCallback, 0);
                                bridge.activity.fileLauncher.launch("image/*");
                                return;
                        }
                    }

                    // Reached only when no case matched, including an empty method name. The
                    // message reads "unknown method" followed by the name.
                    JsBridge.reply(id, bridge, jsReplyCallback, null, new StringBuilder().append("неизвестный метод ").append(method).toString());
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        // Exceptions without a message get the generic text meaning "error", so
                        // the page always receives a non-null error string.
                        message = "ошибка";
                    }
                    JsBridge.reply(id, bridge, jsReplyCallback, null, message);
                    return;
                }
            }
            return;
        }
    }

    @Override
    public ViewModel create(final Class clazz, final ViewModelCreationExtras extras) {
        SavedStateHandlesVM viewModel = null;
        for (final ModelInitializer viewModelInitializer : (ModelInitializer[]) payload) {
            if (viewModelInitializer.modelClass.equals(clazz)) {
                viewModel = new SavedStateHandlesVM();
            }
        }
        if (viewModel != null) return viewModel;
        throw new IllegalArgumentException("No initializer set for given class " + clazz.getName());
    }

    @Override
    public String[] getSupportedFeatures() {
        // The two listed features are always reported, whatever the underlying provider supports.
        // getProviderFeatures gives the provider's own list.
        return new String[] { "WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER" };
    }

    @Override
    public String[] getProviderFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) payload).getSupportedFeatures();
    }

    @Override
    public String toString() {
        // Only kind 2 has its own text; every other kind uses the default identity-based string.
        switch (kind) {
            case 2:
                return "ContentInfoCompat{" + (ContentInfo) payload + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void load(final EmojiCompat.MetadataRepoLoaderCallback listener) {
        final NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // Zero core threads and at most one worker, kept for 15 s when idle.
        // allowCoreThreadTimeOut lets even that worker end, so the pool holds no thread once
        // loading finishes.
        final ThreadPoolExecutor service = new ThreadPoolExecutor(0, 1, 15L,
                TimeUnit.SECONDS, new LinkedBlockingDeque<>(), threadFactory);
        service.allowCoreThreadTimeOut(true);
        // The task gets this loader, the listener and the executor itself, so it can report its
        // result and manage the executor it runs on.
        service.execute(new BackgroundLoadTask(this, listener, service));
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebkitToCompatConverterBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) payload).getWebkitToCompatConverter());
    }

    @Override
    public CompatResult toCompat() {
        // Builds the ContentInfo from this kind-1 builder and wraps it in a new kind-2 holder, so
        // the result supports getClip, getFlags and getSource.
        return new CompatResult(new CompatHolder(((ContentInfo.Builder) payload).build()));
    }

    @Override
    public void onProgress(final int position) {}

    /**
     * Resolves "..", "." and symbolic links, then makes sure the path ends in a separator. For
     * example, "/data/x" becomes "/data/x/", while "/" stays as it is.
     */
    public static String canonicalDirPath(File dir) {
        try {
            String path = dir.getCanonicalPath();
            return path.endsWith("/") ? path : path + "/";
        } catch (Throwable thrown) {
            // IOException and other throwables escape unchecked through sneakyThrow, so callers
            // need no throws clause.
            throw sneakyThrow(thrown);
        }
    }
    public static String guessMimeType(String path) {
        // A null path gets the same fallback as an unknown extension.
        if (path == null) return "text/plain";
        // The platform's built-in file-name map is checked first; the table below covers only
        // names it does not recognise.
        String guessed = URLConnection.guessContentTypeFromName(path);
        if (guessed != null) return guessed;
        int dot = path.lastIndexOf('.');
        // The extension is whatever follows the last dot, lower-cased. "photo.JPG" gives "jpg" and
        // image/jpeg, "a.tar.gz" gives "gz", and a path with no dot falls through to text/plain.
        if (dot != -1) switch (path.substring(dot + 1).toLowerCase()) {
            case "svg": case "svgz": return "image/svg+xml";
            case "png": return "image/png";
            case "apng": return "image/apng";
            case "bmp": return "image/bmp";
            case "tif": case "tiff": return "image/tiff";
            case "ico": return "image/x-icon";
            case "xhtml": case "xhtm": return "application/xhtml+xml";
            case "webm": return "video/webm";
            case "mhtml": case "mht": return "multipart/related";
            case "json": return "application/json";
            case "zip": return "application/zip";
            case "mp4": case "m4v": return "video/mp4";
            case "gz": case "tgz": return "application/gzip";
            case "pdf": return "application/pdf";
            case "pjp": case "jfif": case "pjpeg": case "jpeg": case "jpg": return "image/jpeg";
            case "mp3": return "audio/mpeg";
            case "mpg": case "mpeg": return "video/mpeg";
            case "js": case "mjs": return "text/javascript";
            case "flac": return "audio/flac";
            case "oga": case "ogg": case "opus": return "audio/ogg";
            case "xht": return "application/xhtml+xml";
            case "m4a": return "audio/x-m4a";
            case "ogv": case "ogm": return "video/ogg";
            case "wasm": return "application/wasm";
            case "shtm": case "shtml": case "html": case "ehtml": case "htm": return "text/html";
            case "xml": return "text/xml";
            case "woff": return "application/font-woff";
            case "webp": return "image/webp";
            case "wav": return "audio/wav";
            case "css": return "text/css";
            case "gif": return "image/gif";
        }
        return "text/plain";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
