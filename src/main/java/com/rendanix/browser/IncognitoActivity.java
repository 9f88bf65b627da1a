/*
 * A MainActivity subclass that reports incognito through a field its constructor sets to true.
 */
package com.rendanix.browser;

public final class IncognitoActivity extends MainActivity {
    public final boolean incognito;

    public IncognitoActivity() {
        incognito = true;
    }

    @Override
    public final boolean isIncognito() {
        return incognito;
    }
}
