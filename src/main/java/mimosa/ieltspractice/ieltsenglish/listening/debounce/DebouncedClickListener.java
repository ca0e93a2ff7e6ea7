/*
 * Runs a Kotlin click callback only when at least 200 ms have passed since the last click this
 * class accepted. The constructor wraps the callback in a delegate, and onClick checks and updates
 * the static timestamp before forwarding the view to that delegate.
 */
package mimosa.ieltspractice.ieltsenglish.listening.debounce;

import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DebouncedClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;
    // Shared by all instances, so a click anywhere blocks further clicks for the interval
    private static long lastClickTime = 0L;
    public static final Companion Companion = new Companion(null);

    public DebouncedClickListener(@NonNull Function1<? super View, Unit> listener) {
        // The lambda hands each forwarded view to handleClick, which passes it to the Kotlin
        // function unchanged and discards the Unit it returns.
        delegate = view -> handleClick(listener, view);
    }

    private static void handleClick(Function1<? super View, Unit> listener, View it) {
        listener.invoke(it);
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // Example: a click accepted at 1000 ms blocks a click at 1150, and a click at 1200 passes.
        // Dropped clicks leave the timestamp alone, so the window always runs from the last
        // accepted click. Because the timestamp starts at 0, the first click passes.
        if (now >= (lastClickTime + 200L)) { // 0.2s
            lastClickTime = now;
            delegate.onClick(view);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
