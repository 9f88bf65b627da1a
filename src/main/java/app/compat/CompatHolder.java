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
import java.util.WeakHashMap;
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

public class CompatHolder
        implements WebMessageListenerBoundaryInterface, ContentInfoBuilder, MenuHoverListener,
        ScrollStateListener, ContentInfoHolder, ViewModelProvider.Factory, MessageCallback,
        WebViewProviderFactory, EmojiProcessCallback, EmojiCompat.MetadataRepoLoader,
        MenuStateCallback, MenuSelectionCallback {
    public final int kind;
    public Object payload;
    public CompatHolder(final ClipData clip, final int source) {
        kind = 1;
        payload = ContentInfoBuilders.createBuilder(clip, source);
    }
    public CompatHolder(final ContentInfo contentInfo) {
        kind = 2;
        payload = Objects.requireNonNull(contentInfo);
    }
    public CompatHolder(final Context context) {
        kind = 17;
        payload = context.getApplicationContext();
    }
    public CompatHolder(final View view) {
        kind = 4;
        if ((Build.VERSION.SDK_INT >= 30)) {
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

    public CompatHolder(final int kind) {
        this.kind = kind;
        switch (kind) {
            case 28:
                // access-ordered map
                payload = new LinkedHashMap<Object, Object>(0,
                        0.75f, true);
        }
    }

    public CompatHolder(final int arg, final Object payload) {
        kind = arg;
        this.payload = payload;
    }
    @Override
    public ClipData getClip() {
        return ((ContentInfo) payload).getClip();
    }

    @Override
    public void onScroll(final int arg, final float f) {}

    @Override
    public boolean onMenuItemClicked(final MenuItemData menuItemData, final MenuItem menuItem) {
        final MenuViewState mActionMenuPresenter = ((ActionMenuView) payload).mPresenter;
        if (mActionMenuPresenter != null) {
            ((MenuViewAdapter) mActionMenuPresenter).owner.menu.close();
        }
        return false;
    }

    @Override
    public void onResultCode(final int resultCode, final Serializable o) {
        String obj = "";
        if (resultCode == 1) {
            obj = "RESULT_INSTALL_SUCCESS";
        } else if (resultCode == 2) {
            obj = "RESULT_ALREADY_INSTALLED";
        } else if (resultCode == 3) {
            obj = "RESULT_UNSUPPORTED_ART_VERSION";
        } else if (resultCode == 4) {
            obj = "RESULT_NOT_WRITABLE";
        } else if (resultCode == 5) {
            obj = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
        } else if (resultCode == 6) {
            obj = "RESULT_BASELINE_PROFILE_NOT_FOUND";
        } else if (resultCode == 7) {
            obj = "RESULT_IO_EXCEPTION";
        } else if (resultCode == 8) {
            obj = "RESULT_PARSE_EXCEPTION";
        } else if (resultCode == 10) {
            obj = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
        } else if (resultCode == 11) {
            obj = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }
        if ((resultCode == 6) || (resultCode == 7) || (resultCode == 8)) {
            Log.e("ProfileInstaller", obj, (Throwable) o);
        } else Log.d("ProfileInstaller", obj);
        ((ProfileInstallReceiver) payload).setResultCode(resultCode);
    }

    @Override
    public boolean shouldDismiss(final MenuItemData menuItemData) {
        final MenuControllerState menuController = (MenuControllerState) payload;
        if (menuItemData == menuController.current) return false;
        ((MenuBuilderItem) menuItemData).owner.getClass();
        MenuStateCallback menuPresenter = menuController.presenter;
        return menuPresenter != null && menuPresenter.shouldDismiss(menuItemData);
    }

    @Override
    public void dispatchMenuItem(final MenuItemData item) {
        final MenuViewAdapter adapter = ((ActionMenuView) payload).mMenuBuilderCallback;
        if (adapter != null) {
            adapter.dispatchItem(item);
        }
    }

    @Override
    public void onMenuVisibilityChanged(final MenuItemData item, final boolean visible) {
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
        if (fragmentManager.mHost == null) {
            return;
        }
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
        return (WebViewProviderBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebViewProviderBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) payload).createWebView(webView));
    }

    public void focusView() {
        final View view = (View) payload;
        if (view != null) {
            View findFocus;
            if (!view.isInEditMode() && !view.onCheckIsTextEditor()) findFocus = view.getRootView().findFocus();
            else {
                view.requestFocus();
                findFocus = view;
            }
            View viewById;
            if ((viewById = findFocus) == null)
                viewById = view.getRootView().findViewById(android.R.id.content);
            if (viewById != null) {
                if (viewById.hasWindowFocus())
                    viewById.post(new DispatchTask(0, (Object) viewById));
            }
        }
    }

    @Override
    public boolean handleEmoji(final CharSequence charSequence, final int start, final int end, final TypefaceEmojiRasterizer emoji) {
        if (TextUtils.equals(charSequence.subSequence(start, end), (String) payload)) {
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
        ((MenuHandlerState) payload).handler.removeCallbacksAndMessages((Object) menuItemData);
    }

    @Override
    public int getSource() {
        return ((ContentInfo) payload).getSource();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) payload).getStatics());
    }

    public void hideKeyboard() {
        final View view = (View) payload;
        if (view != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public Object getResult() {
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
    public void onState(final int n) {
    }

    @Override
    public void setFlags(final int n) {
        ContentInfoBuilders.setFlags((ContentInfo.Builder) payload, n);
    }

    @Override
    public void setLinkUri(final Uri linkUri) {
        ContentInfoBuilders.setLinkUri((ContentInfo.Builder) payload, linkUri);
    }

    @Override
    public void postDelayedAction(final MenuItemData item, final MenuCallbackState callback) {
        MenuHandlerState handlerCallbacks = (MenuHandlerState) payload;
        handlerCallbacks.handler.removeCallbacksAndMessages(null);

        int index = -1;
        final ArrayList nodes = handlerCallbacks.nodes;
        for (int i = 0, s = nodes.size(); i < s; i++) {
            final MenuNode node = (MenuNode) nodes.get(i);
            if (item == node.item) {
                index = i;
                break;
            }
        }
        if (index == -1) return;
        final MenuPostRunnable runnable = new MenuPostRunnable(this,
                index + 1 < nodes.size()
                        ? (MenuNode) nodes.get(index + 1)
                        : null, callback, item);
        long l = SystemClock.uptimeMillis();
        handlerCallbacks.handler.postAtTime(runnable, item, l + 200L);
    }

    @Override
    public void setExtras(final Bundle extras) {
        ContentInfoBuilders.setExtras((ContentInfo.Builder) payload, extras);
    }

    @Override
    public void onPostMessage(final WebView webView, final InvocationHandler invocationHandler,
                              final Uri uri, final boolean isMainFrame, final InvocationHandler invocationHandler2) {
        final WebMessageBoundaryInterface webMessageBoundaryInterface = (WebMessageBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebMessageBoundaryInterface.class, invocationHandler);
        final InvocationHandler[] ports = webMessageBoundaryInterface.getPorts();
        final CompatHolder[] array = new CompatHolder[ports.length];
        for (int i = 0; i < ports.length; ++i) {
            final InvocationHandler invocationHandler3 = ports[i];
            final CompatHolder compat = new CompatHolder(14);
            compat.payload = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    WebMessagePortBoundaryInterface.class, invocationHandler3);
            array[i] = compat;
        }
        final WebMessageData mFrameworkData;
        if (WebFeatures.arrayBuffer.isSupported()) {
            final WebMessagePayloadBoundaryInterface messagePayload = (WebMessagePayloadBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                    WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            final int type = messagePayload.getType();
            if (type == 0) {
                mFrameworkData = new WebMessageData(messagePayload.getAsString());
            } else if (type == 1) {
                mFrameworkData = new WebMessageData(messagePayload.getAsArrayBuffer());
            } else {
                mFrameworkData = null;
            }
        } else {
            mFrameworkData = new WebMessageData(webMessageBoundaryInterface.getData());
        }
        if (mFrameworkData == null) return;

        final JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface = (JsReplyProxyBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                JsReplyProxyBoundaryInterface.class, invocationHandler2);
        final Reply jsReplyCallback = (Reply) jsReplyProxyBoundaryInterface.getOrCreatePeer(() -> {
            return new Reply(jsReplyProxyBoundaryInterface);
        });

        final ActivityCallback callbackState = (ActivityCallback) payload;

        final MainActivity activity = callbackState.activity;

        if (isMainFrame) {
            final JsBridge bridge = activity.getBridge();
            if (mFrameworkData.kind != 0)
                throw new IllegalStateException(new StringBuilder()
                        .append("Wrong data accessor type detected. ")
                        .append((mFrameworkData.kind != 0)
                                ? ((mFrameworkData.kind == 1)
                                        ? "ArrayBuffer"
                                        : "Unknown")
                                : "String")
                        .append(" expected, but got ")
                        .append("String").toString());

            final String json = (String) mFrameworkData.payload;
            final String s2 = (json == null)
                    ? ""
                    : json;

            {
                ((WeakHashMap) bridge.peers).put(webView, jsReplyCallback);

                // request from the page: {"id": ..., "method": ..., "args": [...]}
                JSONObject m;
                try {
                    m = new JSONObject(s2);
                } catch (Exception e) {
                    return;
                }

                final Object id = m.opt("id");
                String method = m.optString("method");
                JSONArray args = m.optJSONArray("args");

                if (args == null) {
                    args = new JSONArray();
                }

                try {
                    if (method != null) {
                        switch(method) {
                            case "adblock.stats":
                                JSONObject params = new JSONObject();
                                JSONObject result = params.put("ready", AdBlocker.enabled).put("total", AdBlocker.blockedCount.get());
                                JsBridge.reply(id, bridge, jsReplyCallback, result, null);
                                return;
                            case "app.info":
                                JSONObject result4 = bridge.getAppInfo();
                                JsBridge.reply(id, bridge, jsReplyCallback, result4, null);
                                return;
                            case "bookmarks.get":
                                JSONObject result3 = AppState.getBookmarks();
                                JsBridge.reply(id, bridge, jsReplyCallback, result3, null);
                                return;
                            case "bookmarks.update":
                                String str0 = args.optString(0);
                                JSONObject params2 = args.optJSONObject(1);
                                JSONObject result2 = AppState.updateBookmark(str0, (params2 != null) ? params2 : new JSONObject());
                                bridge.emit("bookmarks", AppState.getBookmarks());
                                JsBridge.reply(id, bridge, jsReplyCallback, result2, null);
                                return;
                            case "bookmarks.move":
                                String str = args.optString(0);
                                String str2 = args.optString(1);
                                boolean result6 = AppState.moveBookmark(args.optInt(2), str, str2);
                                bridge.emit("bookmarks", AppState.getBookmarks());
                                JsBridge.reply(id, bridge, jsReplyCallback, result6, null);
                                return;
                            case "bookmarks.export":
                                JsBridge.reply(id, bridge, jsReplyCallback, false, null);
                                return;
                            case "bookmarks.remove":
                                String str4 = args.optString(0);
                                boolean result8 = AppState.removeBookmark(str4);
                                bridge.emit("bookmarks", AppState.getBookmarks());
                                JsBridge.reply(id, bridge, jsReplyCallback, result8, null);
                                return;
                            case "bookmarks.add":
                                JSONObject params3 = args.optJSONObject(0);
                                JSONObject result9 = AppState.addBookmark((params3 != null) ? params3 : new JSONObject());
                                bridge.emit("bookmarks", AppState.getBookmarks());
                                JsBridge.reply(id, bridge, jsReplyCallback, result9, null);
                                return;
                            case "bookmarks.importHtml":
                                JsBridge.reply(id, bridge, jsReplyCallback, 0, null);
                                return;
                            case "clearData":
                                MainActivity activity0 = (MainActivity) bridge.activity;
                                JSONObject params0 = args.optJSONObject(0);
                                activity0.clearBrowsingData((params0 != null) ? params0 : new JSONObject());
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "defaultBrowser.set":
                                ((MainActivity) bridge.activity).requestDefaultBrowser();
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "defaultBrowser.check":
                                JsBridge.reply(id, bridge, jsReplyCallback, ((MainActivity) bridge.activity).isDefaultBrowser(), null);
                                return;
                            case "downloads.action":
                                MainActivity activity12 = (MainActivity) bridge.activity;
                                String str10 = args.optString(0);
                                String str11 = args.optString(1);
                                boolean result18 = activity12.handleDownloadAction(str10, str11);
                                JsBridge.reply(id, bridge, jsReplyCallback, result18, null);
                                return;
                            case "downloads.openFolder":
                                ((MainActivity) bridge.activity).openDownloadsList();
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
                                JSONArray result17 = ((MainActivity) bridge.activity).getDownloadsJson();
                                JsBridge.reply(id, bridge, jsReplyCallback, result17, null);
                                return;
                            case "extensions.list":
                                JSONArray result20 = new JSONArray();
                                JsBridge.reply(id, bridge, jsReplyCallback, result20, null);
                                return;
                            case "history.list":
                                JSONObject params4 = args.optJSONObject(0);
                                JSONObject options = (params4 != null) ? params4 : new JSONObject();
                                double before = options.has("before") && !options.isNull("before")
                                        ? options.optDouble("before", Double.MAX_VALUE)
                                        : Double.MAX_VALUE;
                                String str7 = options.optString("query");
                                JSONArray result12 = AppState.searchHistory(str7, options.optInt("limit", 300), before);
                                JsBridge.reply(id, bridge, jsReplyCallback, result12, null);
                                return;
                            case "import.available":
                                JSONArray result7 = new JSONArray();
                                JsBridge.reply(id, bridge, jsReplyCallback, result7, null);
                                return;
                            case "history.clear":
                                long olderThan = args.optLong(0);
                                AppState.pruneHistoryBefore(olderThan);
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "history.delete":
                                JSONArray ids = args.optJSONArray(0);
                                AppState.removeHistoryIds((ids != null) ? ids : new JSONArray());
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "settings.get":
                                JSONObject result11 = AppState.settingsSnapshot();
                                JsBridge.reply(id, bridge, jsReplyCallback, result11, null);
                                return;
                            case "settings.set":
                                JSONObject params6 = args.optJSONObject(0);
                                JSONObject result5 = AppState.updateSettings((params6 != null) ? params6 : new JSONObject());
                                ((MainActivity) bridge.activity).applySettings();
                                bridge.emit("settings", result5);
                                JsBridge.reply(id, bridge, jsReplyCallback, result5, null);
                                return;
                            case "settings.reset":
                                String json2 = "{\n" +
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
                                AppState.settings = new JSONObject(json2);
                                AppState.scheduleSave("settings", AppState.getSettings());
                                JSONObject result13 = AppState.settingsSnapshot();
                                ((MainActivity) bridge.activity).applySettings();
                                bridge.emit("settings", result13);
                                JsBridge.reply(id, bridge, jsReplyCallback, result13, null);
                                return;
                            case "suggest":
                                TaskRunnable runnable5 = new TaskRunnable(new RemoteLookupTask(args, 1), id, bridge, jsReplyCallback);
                                RemoteClient.executor.execute(runnable5);
                                return;
                            case "topSites":
                                int limit = args.optInt(0, 8);
                                JSONArray result14 = AppState.getTopSites(limit);
                                JsBridge.reply(id, bridge, jsReplyCallback, result14, null);
                                return;
                            case "toast":
                                MainActivity activity1 = (MainActivity) bridge.activity;
                                String str9 = args.optString(0);
                                activity1.showSnackbar(str9, null, null);
                                JsBridge.reply(id, bridge, jsReplyCallback, true, null);
                                return;
                            case "passwords.list":
                                JSONArray result16 = new JSONArray();
                                JsBridge.reply(id, bridge, jsReplyCallback, result16, null);
                                return;
                            case "weather":
                                TaskRunnable runnable2 = new TaskRunnable(new RemoteLookupTask(args, 0), id, bridge, jsReplyCallback);
                                RemoteClient.executor.execute(runnable2);
                                return;
                            case "wallpaper.choose":
                                MainActivity activity2 = (MainActivity) bridge.activity;
                                activity2.wallpaperHandler = new ItemAction(id, bridge, jsReplyCallback, 0);
                                activity2.fileLauncher.launch("image/*");
                                return;
                        }
                    }

                    JsBridge.reply(id, bridge, jsReplyCallback, null, new StringBuilder().append("неизвестный метод ").append(method).toString());
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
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
        return new String[] { "WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER" };
    }

    @Override
    public String[] getProviderFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) payload).getSupportedFeatures();
    }

    @Override
    public String toString() {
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
        final ThreadPoolExecutor service = new ThreadPoolExecutor(0, 1, 15L,
                TimeUnit.SECONDS, new LinkedBlockingDeque<>(), threadFactory);
        service.allowCoreThreadTimeOut(true);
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
        return new CompatResult(new CompatHolder(((ContentInfo.Builder) payload).build()));
    }

    @Override
    public void onProgress(final int n) {}

    public static String canonicalDirPath(File f) {
        try {
            String s = f.getCanonicalPath();
            return s.endsWith("/") ? s : s + "/";
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    public static String guessMimeType(String path) {
        if (path == null) return "text/plain";
        String gcfnmt = URLConnection.guessContentTypeFromName(path);
        if (gcfnmt != null) return gcfnmt;
        int dot = path.lastIndexOf('.');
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
