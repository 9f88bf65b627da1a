package app.util;

/** One search engine: the search page and suggestion URL templates (%s = the encoded query) and its display name. */
public final class SearchEngine {
    public final String searchUrl;
    public final String suggestUrl;
    public final String name;

    public SearchEngine(String searchUrl, String suggestUrl, String name) {
        this.searchUrl = searchUrl;
        this.suggestUrl = suggestUrl;
        this.name = name;
    }
}
