/*
 * Installs a DebouncedClickListener on a view, which replaces any click listener set on it
 * earlier.
 */
package mimosa.ieltspractice.ieltsenglish.listening.debounce;

import android.view.View;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewExtensionsKt {
    public static final void setDebouncedClick(@NonNull View view, @NonNull Function1<? super View, Unit> listener) {
        view.setOnClickListener(new DebouncedClickListener(listener));
    }
}
