/*
 * Holds stateless static helpers, all named m and told apart by their parameter types, that each
 * make one Android or AndroidX call. They build a JobWorkItem or a MediaSession, set a
 * Configuration's colorMode, drive a SearchView.SearchAutoComplete, or save styleable attribute
 * data on a CoordinatorLayout. They add no checks, so each one behaves exactly like the call it
 * wraps, including any exception that call throws.
 */
package app.replace.strategy;

import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final /* synthetic */ class ReplaceStrategy$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ JobWorkItem m(Intent intent) {
        return new JobWorkItem(intent);
    }

    public static /* synthetic */ MediaSession m(Context context, String tag, Bundle sessionInfo) {
        return new MediaSession(context, tag, sessionInfo);
    }

    public static /* synthetic */ void m(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static /* synthetic */ void m(SearchView.SearchAutoComplete searchAutoComplete) {
        searchAutoComplete.refreshAutoCompleteResults();
    }

    public static /* synthetic */ void m(SearchView.SearchAutoComplete searchAutoComplete, int mode) {
        searchAutoComplete.setInputMethodMode(mode);
    }

    /**
     * Passes all six arguments through in the same order.
     */
    public static /* synthetic */ void m(CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
