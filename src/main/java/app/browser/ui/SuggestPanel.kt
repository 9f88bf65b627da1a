/*
 * Builds a full-screen search-or-address overlay that shows itself as soon as it is constructed.
 * Each text change goes through refresh, which bumps requestId, renders local matches at once and
 * may fetch remote suggestions on RemoteClient.executor, applying them on the main thread only
 * while that request is still the newest and the text is unchanged. render rebuilds the whole list
 * every time: a start page for empty input or the current tab's URL, otherwise a go-or-search row,
 * other open tabs, history and bookmark matches, then remote suggestions. Picking a row submits or
 * switches tabs, and dismiss undoes what init attached.
 */
package app.browser.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import app.dispatch.DispatchTask
import app.view.ViewFactory
import app.view.dp
import app.view.dpFloat
import app.view.placeholderIcon
import com.rendanix.browser.MainActivity
import com.rendanix.browser.R
import org.json.JSONObject
import java.util.HashMap
import java.util.HashSet

internal class SuggestPanel(@JvmField val activity: MainActivity) {
    private val theme = activity.palette
    private val rootLayout = FrameLayout(activity)
    @JvmField val input = EditText(activity)
    private val suggestionList = LinearLayout(activity)
    /**
     * Remote suggestions from the last applied fetch; render reads this field, so a render before
     * a new fetch completes still shows the previous query's list.
     */
    @JvmField var suggestions: List<String> = emptyList()
    /**
     * Incremented by every refresh; a fetch result is applied only while the id it captured still
     * equals this value.
     */
    @JvmField var requestId = 0
    /**
     * Fetch results are posted back through this main-looper handler because views may only be
     * changed on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        rootLayout.setBackgroundColor(theme.surfaceColor)
        rootLayout.isClickable = true
        suggestionList.orientation = LinearLayout.VERTICAL

        // Input row: close, the address field, clear and voice search; the rows scroll below it.
        val inputRow = LinearLayout(activity)
        inputRow.orientation = LinearLayout.HORIZONTAL
        inputRow.gravity = Gravity.CENTER_VERTICAL
        inputRow.setPadding(activity.dp(6), activity.dp(8), activity.dp(6), activity.dp(8))
        inputRow.addView(ViewFactory.iconButton(activity, R.drawable.ic_arrow_left, theme.secondaryTextColor, 40, 18, "Закрыть") { ClickAction(this, 0).invoke(it) })
        input.background = ViewFactory.roundedRect(theme.surfaceVariantColor, activity.dpFloat(14), 0x1FFFFFFF, activity.dp(1))
        input.setPadding(activity.dp(14), activity.dp(10), activity.dp(14), activity.dp(10))
        input.textSize = 16f
        input.setTextColor(theme.textColor)
        input.setHintTextColor(theme.subtextColor)
        input.hint = "Поиск или адрес"
        input.isSingleLine = true
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        input.imeOptions = EditorInfo.IME_ACTION_GO
        // The input opens with the current tab's URL selected, which render treats as the start
        // page.
        input.setText(activity.currentTab?.url ?: "")
        input.selectAll()
        input.setOnEditorActionListener(EditorActionListener(1, this))
        input.addTextChangedListener(FindTextWatcher(1, this))
        inputRow.addView(input, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        inputRow.addView(ViewFactory.iconButton(activity, R.drawable.ic_close, theme.secondaryTextColor, 40, 18, "Очистить") { ClickAction(this, 1).invoke(it) })
        inputRow.addView(ViewFactory.iconButton(activity, R.drawable.ic_search, theme.secondaryTextColor, 40, 18, "Голосовой поиск") { ClickAction(this, 2).invoke(it) })

        val column = LinearLayout(activity)
        column.orientation = LinearLayout.VERTICAL
        column.addView(inputRow, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val scroll = ScrollView(activity)
        scroll.addView(suggestionList, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        column.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        rootLayout.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // The panel shows itself: it joins the overlay host, becomes the activity's omnibox and
        // takes focus; the keyboard is asked for once the input is attached.
        activity.overlayHost.addView(rootLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The activity keeps this panel as its omnibox until dismiss sets the reference back to
        // null.
        activity.omnibox = this
        // Renders before the first keystroke, so the start page appears while the field still
        // holds the tab's URL.
        refresh()
        input.requestFocus()
        handler.postDelayed(DispatchTask(2, this), 100)
    }

    /**
     * Runs for every text change and after the fill-in arrow; it renders immediately, then decides
     * whether remote suggestions are worth requesting.
     */
    fun refresh() {
        val query = input.text.toString()
        // Captured by the background callbacks below; any later refresh bumps requestId and makes
        // this request's result stale.
        val id = ++requestId
        render(query)

        val currentUrl = activity.currentTab?.url
        // No fetch for blank text, text that fixUrl already accepts as an address, the unchanged
        // current-tab URL, incognito, or when the searchSuggest setting is off.
        val shouldFetch = !query.isBlank() && query.fixUrl() == null &&
            query != currentUrl && !activity.isIncognito && AppState.settings.optBoolean("searchSuggest")
        if (shouldFetch) {
            // Later typing does not cancel this delayed task: each refresh still fetches, and the
            // id and text checks below discard every result but the newest.
            handler.postDelayed({
                RemoteClient.executor.execute {
                    val list = RemoteClient.fetchSuggestions(query)
                    handler.post {
                        // Both checks are needed: the id rejects replies to older requests, and
                        // the text comparison rejects a reply whose query no longer matches the
                        // field.
                        if (id == requestId && input.text.toString() == query) {
                            suggestions = list
                            render(query)
                        }
                    }
                }
            }, 120)
        } else {
            // Clearing here keeps suggestions for an earlier query from lingering under a blank
            // input or an address.
            suggestions = emptyList()
            render(query)
        }
    }

    /**
     * Removes all rows before adding new ones, so nothing accumulates between calls; the sections
     * below appear on screen in the order they are added.
     */
    fun render(query: String) {
        suggestionList.removeAllViews()
        val text = query.trim().toString()
        val currentTab = activity.currentTab

        // An empty input, or one still showing the current tab's URL, shows the start page
        // instead of matches.
        val showStartPage = text.isEmpty() || (currentTab != null && text == currentTab.url)
        if (showStartPage) {
            // The current-page card appears only when the tab's URL passes isHttpUrl; its copy,
            // share and rename buttons act on the tab captured now, not on whichever tab is
            // current at click time.
            if (currentTab != null && currentTab.url.isHttpUrl()) {
                val pageRow = LinearLayout(activity)
                pageRow.orientation = LinearLayout.HORIZONTAL
                pageRow.gravity = Gravity.CENTER_VERTICAL
                pageRow.background = ViewFactory.roundedRect(theme.surfaceVariantColor, activity.dpFloat(18), 0x1FFFFFFF, activity.dp(1))
                pageRow.setPadding(activity.dp(14), activity.dp(12), activity.dp(6), activity.dp(12))

                val icon = ImageView(activity)
                // When the tab has no favicon, a placeholder generated from the host is shown
                // instead.
                icon.setImageBitmap(currentTab.favicon ?: activity.placeholderIcon(currentTab.url.hostOf(), currentTab.url.hostOf(), 32))
                pageRow.addView(icon, ViewFactory.linearParams(activity.dp(28), activity.dp(28)))

                val pageText = LinearLayout(activity)
                pageText.orientation = LinearLayout.VERTICAL
                pageText.setPadding(activity.dp(12), 0, activity.dp(4), 0)
                val pageTitle = currentTab.title.ifBlank { currentTab.url.hostOf() }
                pageText.addView(ViewFactory.textView(activity, pageTitle, 15f, theme.textColor, style = Typeface.BOLD))
                pageText.addView(ViewFactory.textView(activity, currentTab.url.toDisplayUrl(), 12.5f, theme.subtextColor).apply {
                    setPadding(0, activity.dp(3), 0, 0)
                })
                pageRow.addView(pageText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                pageRow.addView(ViewFactory.iconButton(activity, R.drawable.ic_copy, theme.secondaryTextColor, 40, 18, "Копировать ссылку") { MainActivity.copyToClipboard(activity, currentTab.url) })
                pageRow.addView(ViewFactory.iconButton(activity, R.drawable.ic_share, theme.secondaryTextColor, 40, 18, "Поделиться") { activity.shareTab(currentTab) })
                pageRow.addView(ViewFactory.iconButton(activity, R.drawable.ic_edit, theme.secondaryTextColor, 40, 18, "Изменить адрес") { activity.renameTab(currentTab) })
                val rowParams = ViewFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                rowParams.setMargins(activity.dp(12), activity.dp(6), activity.dp(12), activity.dp(4))
                suggestionList.addView(pageRow, rowParams)
            }

            val recentPages = ArrayList<Pair<String, String>>()
            val seenUrls = HashSet<String>()
            // Walks history from the last entry back to the first, keeping the first occurrence of
            // each URL and stopping at 8 distinct URLs; the current tab's URL is removed only
            // afterwards, so as few as 7 may remain before take(6).
            for (i in AppState.history.length() - 1 downTo 0) {
                val item = AppState.history.getJSONObject(i)
                val url = item.optString("url")
                if (seenUrls.add(url)) recentPages.add(url to item.optString("title"))
                if (recentPages.size >= 8) break
            }
            val visiblePages = recentPages.filterNot { it.first == currentTab?.url }
            // In incognito the recent list is hidden, although the current-page card above is
            // still shown.
            if (visiblePages.isNotEmpty() && !activity.isIncognito) {
                addHeader("Недавние")
                visiblePages.take(6).forEach { (url, savedTitle) ->
                    val label = savedTitle.ifBlank { url }
                    addRow(R.drawable.ic_history, label, url.toDisplayUrl(), null, false) {
                        submitQuery(this, url)
                    }
                }
            }
            // The start page ends here: no open-tab, history or remote rows are added.
            return
        }

        // A non-null fixUrl result makes the first row a prominent "go to site" row; otherwise it
        // is a prominent search row for the configured engine.
        val asUrl = text.fixUrl()
        if (asUrl != null) {
            addRow(R.drawable.ic_plus, asUrl.toDisplayUrl(), "Перейти на сайт", null, true) {
                submitQuery(this, text)
            }
        } else {
            val searchLabel = SpannableStringBuilder(text).apply {
                // The whole typed text is bold; coerceAtMost keeps the span's end within the
                // builder's length.
                setSpan(StyleSpan(Typeface.BOLD), 0, text.length.coerceAtMost(length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            addRow(R.drawable.ic_search, searchLabel, "Искать в ${AppState.getSearchEngineName()}", null, true) {
                submitQuery(this, text)
            }
        }

        // Trailing slashes are dropped so that "site/path/" and "site/path" count as the same URL
        // when the history rows are deduplicated.
        val typedUrlKey = asUrl?.trimEnd('/')
        val queryLower = text.lowercase()
        // Other open tabs with an http URL whose URL or title contains the text, ignoring case;
        // at most 2.
        val openTabMatches = activity.tabs.filter { tab ->
            tab !== currentTab && tab.url.isHttpUrl() && (
                tab.title.lowercase().indexOf(queryLower) >= 0 || tab.url.lowercase().indexOf(queryLower) >= 0
                )
        }.take(2)
        openTabMatches.forEach { tab ->
            addRow(R.drawable.ic_tabs, tab.title, "Перейти на вкладку", null, false) {
                // The tab list is checked at click time: a tab closed meanwhile is not switched to.
                if (tab in activity.tabs) activity.switchToTab(tab)
                // dismiss runs even when the tab is gone, so a click always closes the panel.
                dismiss()
            }
        }

        val suggestedUrls = HashSet<String>()
        // Seeding the set with the typed address keeps a history row for the same URL from
        // repeating the first row.
        if (typedUrlKey != null) suggestedUrls.add(typedUrlKey)

        // Совпадения из истории и закладок: закладки без посещений тоже учитываются.
        val historyQuery = text.trim().toString().lowercase()
        val historyMatches: List<Suggestion> = if (historyQuery.isEmpty()) {
            emptyList()
        } else {
            // Maps bookmark URL to title; a URL bookmarked twice keeps the title of the node
            // walked last.
            val bookmarks = HashMap<String, String>()
            // Every node is visited, folders too; only "url" nodes are bookmarks.
            AppState.walkBookmarks { node ->
                node as JSONObject
                if (node.optString("type") == "url") bookmarks[node.optString("url")] = node.optString("title")
                Unit
            }
            val matches = ArrayList<Suggestion>()
            val now = System.currentTimeMillis()
            val visitedUrls = HashSet<String>()
            // Each visited entry is scored with its visit count and last-visit time, and is
            // flagged as a bookmark when its URL is in the map.
            for (stat in AppState.getHistoryEntries()) {
                AppState.addSuggestionScore(historyQuery, now, matches, stat.url, stat.title, stat.count, stat.last, bookmarks.containsKey(stat.url))
                visitedUrls.add(stat.url)
            }
            // Bookmarks that are not in history are scored with a count of 0 and a last-visit time
            // of 0.
            for ((url, title) in bookmarks) {
                if (!visitedUrls.contains(url)) {
                    AppState.addSuggestionScore(historyQuery, now, matches, url, title, 0, 0L, true)
                }
            }
            // The first five after sorting with SortComparator(1) are kept before deduplication,
            // so fewer than five history rows can appear.
            matches.sortedWith(SortComparator(1)).take(5)
        }
        historyMatches.forEach { suggestion ->
            if (suggestedUrls.add(suggestion.url.trimEnd('/'))) {
                val icon = if (suggestion.bookmark) R.drawable.ic_star_fill else R.drawable.ic_history
                addRow(icon, suggestion.title, suggestion.url.toDisplayUrl(), null, false) {
                    submitQuery(this, suggestion.url)
                }
            }
        }

        if (suggestions.isNotEmpty()) addHeader("Подсказки ${AppState.getSearchEngineName()}")
        suggestions.forEach { suggestionText ->
            if (suggestionText.equals(text, ignoreCase = true)) return@forEach
            val label = SpannableStringBuilder(suggestionText)
            // Only the part after the typed prefix is bold: with "кот" typed, "котики" gets bold
            // "ики" over 3..6, while a suggestion that does not start with the text is bold
            // throughout.
            val typedLength = if (suggestionText.startsWith(text, ignoreCase = true)) text.length else 0
            if (typedLength < suggestionText.length) {
                label.setSpan(StyleSpan(Typeface.BOLD), typedLength, suggestionText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The row's tag is set to the suggestion after addRow returns; the fill-in arrow reads
            // the tag at click time, so it inserts the plain suggestion rather than the styled
            // label.
            addRow(R.drawable.ic_search, label, null, R.drawable.ic_arrow_left, false) {
                submitQuery(this, suggestionText)
            }.tag = suggestionText
        }
    }

    /**
     * Builds one row and appends it to suggestionList; a tap on the row runs onMain, and the
     * optional trailing button copies the row's text into the input instead of submitting it.
     */
    private fun addRow(
        iconRes: Int,
        title: CharSequence,
        subtitle: String?,
        actionRes: Int?,
        prominent: Boolean,
        onMain: () -> Unit
    ): LinearLayout {
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(activity.dp(16), activity.dp(9), activity.dp(8), activity.dp(9))
        row.background = ViewFactory.ripple(null, 0f)
        row.setOnClickListener { onMain() }

        val iconBubble = FrameLayout(activity)
        // Prominent rows get the gradient bubble, a white icon and a gradient-coloured subtitle;
        // the other rows use the border colour and the secondary tint.
        iconBubble.background = if (prominent) {
            ViewFactory.gradient(theme.gradientStart, theme.gradientEnd, activity.dpFloat(11), GradientDrawable.Orientation.TL_BR)
        } else {
            ViewFactory.roundedRect(theme.borderColor, activity.dpFloat(11), 0, 0)
        }
        val iconView = ImageView(activity)
        iconView.setImageResource(iconRes)
        iconView.imageTintList = ColorStateList.valueOf(if (prominent) Color.WHITE else theme.secondaryTextColor)
        iconBubble.addView(iconView, FrameLayout.LayoutParams(activity.dp(18), activity.dp(18), Gravity.CENTER))
        row.addView(iconBubble, ViewFactory.linearParams(activity.dp(36), activity.dp(36)))

        val textColumn = LinearLayout(activity)
        textColumn.orientation = LinearLayout.VERTICAL
        textColumn.setPadding(activity.dp(14), 0, activity.dp(8), 0)
        textColumn.addView(ViewFactory.textView(activity, title, 15.5f, theme.textColor))
        // A null or blank subtitle leaves the row with a single line of text.
        if (!subtitle.isNullOrBlank()) {
            textColumn.addView(ViewFactory.textView(activity, subtitle, 12.5f, if (prominent) theme.gradientEnd else theme.subtextColor).apply {
                setPadding(0, activity.dp(3), 0, 0)
            })
        }
        row.addView(textColumn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        if (actionRes != null) {
            row.addView(ViewFactory.iconButton(activity, actionRes, theme.subtextColor, 40, 18, "Подставить") {
                // Prefers the row's tag, which the caller sets after this method returns, and
                // otherwise uses the title's plain text; the cursor moves to the end, and refresh
                // recomputes the list for the new text.
                val value = (row.tag as? String) ?: title.toString()
                input.setText(value)
                input.setSelection(value.length)
                refresh()
            })
        }
        suggestionList.addView(row, ViewFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The row is returned so callers can attach a tag afterwards.
        return row
    }

    private fun addHeader(text: String) {
        // Section headings are uppercased and bold, with slight letter spacing.
        val header = ViewFactory.textView(activity, text.uppercase(), 11.5f, theme.subtextColor, style = Typeface.BOLD)
        header.letterSpacing = 0.06f
        header.setPadding(activity.dp(20), activity.dp(16), activity.dp(20), activity.dp(6))
        suggestionList.addView(header)
    }

    companion object {
        /** Пустой запрос игнорируется; иначе панель закрывается и запрос открывается. */
        @JvmStatic
        fun submitQuery(panel: SuggestPanel, query: String) {
            if (query.isBlank()) return
            // The panel closes first, so the keyboard is hidden and the activity's omnibox is
            // cleared before openUserInput runs.
            panel.dismiss()
            panel.activity.openUserInput(query)
        }
    }

    /**
     * Reverses init: it hides the keyboard using the input's window token, detaches the overlay
     * from overlayHost and clears the activity's omnibox reference.
     */
    fun dismiss() {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(input.windowToken, 0)
        activity.overlayHost.removeView(rootLayout)
        activity.omnibox = null
    }
}
