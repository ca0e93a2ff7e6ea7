package mimosa.ieltspractice.ieltsenglish.listening.view;

import android.os.Bundle;
import android.util.Log;

import androidx.navigation.NavController;
import androidx.navigation.NavAction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationExtKt {

    /**
     * Navigates only when destinationId resolves to an action whose destination differs from the
 * current destination. Otherwise
     * the call does nothing.
     */
    public static final void navigateSafe(
            NavController navController,
            int destinationId,
            Bundle bundle,
            NavOptions options,
            Navigator.Extras navigatorExtras) {
        Intrinsics.checkNotNullParameter(navController, "<this>");

        NavDestination currentGraph = navController.getCurrentDestination();
        // When there is no current destination or it has no match, the lookup falls back to the graph.
        NavAction extractedDestination = currentGraph != null ? currentGraph.getAction(destinationId) : null;
        if (extractedDestination == null) {
            extractedDestination = navController.getGraph().getAction(destinationId);
        }
        Log.d("NavigationExt", "navigateSafe: navigateSafe called");
        if (extractedDestination != null) {
            // No current destination makes this false, so navigation goes ahead.
            boolean isGraphChild = currentGraph != null && currentGraph.getId() == extractedDestination.getDestinationId();
            if (!isGraphChild) {
                Log.d("NavigationExt", "navigateSafe: destinationId not null");
                navController.navigate(destinationId, bundle, options, navigatorExtras);
            }
        }
    }

    public static final void navigateSafe(
            NavController navController,
            NavDirections directions) {
        Intrinsics.checkNotNullParameter(navController, "<this>");
        Intrinsics.checkNotNullParameter(directions, "directions");
        // Only the id and bundle from directions are used; options and extras are always null.
        navigateSafe(navController, directions.getActionId(), directions.getArguments(), null, null);
    }

    // Bits of the mask drop optional arguments: 2 = bundle, 4 = options, 8 = extras.
    public static void navigateSafe(
            NavController navController,
            int destinationId,
            Bundle args,
            NavOptions navOptions,
            Navigator.Extras extras,
            int defaultMask,
            Object ignoredHandler) {
        navigateSafe(navController, destinationId,
                (defaultMask & 2) != 0 ? null : args,
                (defaultMask & 4) != 0 ? null : navOptions,
                (defaultMask & 8) != 0 ? null : extras);
    }
}
