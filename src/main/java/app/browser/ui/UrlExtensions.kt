@file:JvmName("UrlExtensions")

package app.browser.ui

/** Kotlin extension forms of the UrlUtils helpers. */

/** The text typed into the omnibox as a URL to load, or null when it should be searched. */
fun String.fixUrl(): String? = UrlUtils.fixUrl(this)

/** True for http(s) pages that are not the browser's own asset pages. */
fun String?.isHttpUrl(): Boolean = UrlUtils.isWebUrl(this)

fun String?.hostOf(): String = UrlUtils.hostOf(this)

fun String?.toDisplayUrl(): String = UrlUtils.toDisplayUrl(this)
