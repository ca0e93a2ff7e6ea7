package mimosa.ieltspractice.ieltsenglish.listening.view;

import android.os.Bundle;
import android.util.Log;

import androidx.navigation.NavController;
import androidx.navigation.d_2;
import androidx.navigation.k_2;
import androidx.navigation.q_2;
import androidx.navigation.t;

import k.c0.c.l_2;

public final class NavigationExtKt {

    /**
     * Navigates only when destinationId resolves and its b() differs from s() of h(). Otherwise
     * the call does nothing.
     */
    public static final void navigateSafe(
            NavController navController,
            int destinationId,
            Bundle bundle,
            q_2 options,
            t.a navigatorExtras) {
        l_2.f(navController, "<this>");

        k_2 currentGraph = navController.h();
        // When h() is null or has no match, the lookup falls back to j().
        d_2 extractedDestination = currentGraph != null ? currentGraph.l(destinationId) : null;
        if (extractedDestination == null) {
            extractedDestination = navController.j().l(destinationId);
        }
        Log.d("NavigationExt", "navigateSafe: navigateSafe called");
        if (extractedDestination != null) {
            k_2 currentGraph2 = navController.h();
            // A null h() makes this false, so navigation goes ahead.
            boolean isGraphChild = currentGraph2 != null && currentGraph2.s() == extractedDestination.b();
            if (!isGraphChild) {
                Log.d("NavigationExt", "navigateSafe: destinationId not null");
                navController.o(destinationId, bundle, options, navigatorExtras);
            }
        }
    }

    public static final void navigateSafe(
            NavController navController,
            androidx.navigation.l_2 directions) {
        l_2.f(navController, "<this>");
        l_2.f(directions, "directions");
        // Only the id and bundle from directions are used; options and extras are always null.
        navigateSafe(navController, directions.b(), directions.a(), null, null);
    }

    // Bits of the mask drop optional arguments: 2 = bundle, 4 = options, 8 = extras.
    public static void navigateSafe(
            NavController navController,
            int destinationId,
            Bundle args,
            q_2 navOptions,
            t.a extras,
            int defaultMask,
            Object ignoredHandler) {
        navigateSafe(navController, destinationId,
                (defaultMask & 2) != 0 ? null : args,
                (defaultMask & 4) != 0 ? null : navOptions,
                (defaultMask & 8) != 0 ? null : extras);
    }
}
