/*
 * Looks up resource ids by type and name in the app's own package, for code that has no generated
 * R class of its own.
 */
package com.pridevio.sdk.utils;

import android.content.Context;

/**
 * Finds the app's resources by name, so the plug-in needs no R of its own.
 */
public final class MappingDerUtil {
    private MappingDerUtil() {
    }

    /**
     * @return the id of the resource of that type and name, 0 when there is none
     */
    public static int getResource(Context context, String type, String name) {
        // getIdentifier takes the name first, then the type: (ctx, "layout", "x") finds layout x,
        // or gives 0 if there is none.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
