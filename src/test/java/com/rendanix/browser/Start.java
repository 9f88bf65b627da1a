package com.rendanix.browser;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.browser.ui.Tab;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the browser under Robolectric, its host: builds MainActivity as Android would (optionally with a
 * VIEW intent for the URL given as the first argument) and prints what the screen shows.
 * Run: mvn -q test-compile exec:java [-Dexec.args=https://example.com/]
 */
public final class Start {
    public static void main(String[] args) {
        // Robolectric loads the test class again in its sandbox, so the URL goes through a system property
        if (args.length > 0) System.setProperty("start.url", args[0]);
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Screen {
        @Test
        public void show() {
            String url = System.getProperty("start.url");
            Intent intent = url == null ? new Intent(Intent.ACTION_MAIN)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("Tabs: " + activity.tabs.size());
            for (Tab tab : activity.tabs) {
                System.out.println((tab == activity.currentTab ? " * " : "   ") + tab.url + "  " + tab.title);
            }
            System.out.println("Screen text:");
            print(activity.getWindow().getDecorView(), "  ");
        }

        private static void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                CharSequence hint = ((TextView) view).getHint();
                if (text != null && text.length() > 0) System.out.println(indent + text);
                else if (hint != null) System.out.println(indent + "[" + hint + "]");
            } else if (view.getContentDescription() != null) {
                System.out.println(indent + "(" + view.getContentDescription() + ")");
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
            }
        }
    }
}
