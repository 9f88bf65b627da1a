package runtime;

import java.util.regex.Pattern;

/**
 * Holds a compiled regex for UrlUtils. kind 1 is the bare host pattern: dotted host labels (letters
 * in any script, digits, inner hyphens) ending in a label of two or more letters, an optional port
 * and an optional path, query or fragment, e.g. "example.com", "ru.m.wikipedia.org/wiki/X",
 * "пример.рф:8080?q".
 */
public final class PatternHolder {
    public final int kind;
    public final Pattern pattern;

    public PatternHolder(int kind) {
        this.kind = kind;
        this.pattern = Pattern.compile("^([\\p{L}\\p{N}]([\\p{L}\\p{N}-]*[\\p{L}\\p{N}])?\\.)+\\p{L}{2,}(:\\d+)?([/?#].*)?$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }
}
