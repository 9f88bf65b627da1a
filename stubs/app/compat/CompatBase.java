// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl (the base of the per-API controllers), with the
// static androidx helpers the callers reach through it: createLayoutParams, beginTraceSection (TraceCompat),
// readMetadata (emoji2 MetadataListReader).
package app.compat;

import android.os.Trace;
import android.widget.FrameLayout;

import java.nio.ByteBuffer;

public abstract class CompatBase {
    public abstract void hideSystemBars();

    public abstract void showTransientBarsBySwipe();

    public static FrameLayout.LayoutParams createLayoutParams(int size) {
        return new FrameLayout.LayoutParams(size, size);
    }

    public static void beginTraceSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static Object readMetadata(ByteBuffer buffer) {
        throw new UnsupportedOperationException("no emoji metadata reader here");
    }
}
