/*
 * Checks that the subscription agreement layout, its three views and the common dialog style can
 * be found by name in the app package, the same way MappingDerUtil finds them. It also checks that
 * these ids equal the generated R constants, so code using either route reaches the same views. It
 * verifies that the layout actually inflates and themes a Dialog, not only that the ids exist.
 */
package com.brirafen.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * This is the same lookup as MappingDerUtil.getResource: name, then type, then the package
     * name, giving 0 when absent.
     */
    private int byName(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Test
    public void agreementLayoutResolvesByNameWithTheCommittedIds() {
        int layout = byName("layout", "xj_huawei_subscription_agreement_layout");
        // A renamed or missing layout would give 0 here and fail the comparison.
        assertEquals(R.layout.xj_huawei_subscription_agreement_layout, layout);
        View root = LayoutInflater.from(context).inflate(layout, null);

        // These are the views the agreement dialog works with: a WebView for the text and two
        // buttons that are TextViews.
        View web = root.findViewById(byName("id", "wb_xj_subscription_agreement"));
        TextView refuse = root.findViewById(byName("id", "tv_xj_subscription_agreement_refuse"));
        TextView agree = root.findViewById(byName("id", "tv_xj_subscription_agreement_agree"));
        assertTrue(web instanceof WebView);
        assertEquals(R.id.wb_xj_subscription_agreement, web.getId());
        assertEquals(R.id.tv_xj_subscription_agreement_refuse, refuse.getId());
        assertEquals(R.id.tv_xj_subscription_agreement_agree, agree.getId());
        // The two button texts are fixed in the layout: refuse first, then agree.
        assertEquals("拒绝", refuse.getText().toString());
        assertEquals("同意", agree.getText().toString());
    }

    @Test
    public void dialogStyleResolvesByNameAndThemesADialog() {
        int style = byName("style", "yj_common_dialog");
        // A result of 0 would mean the style is missing, and a Dialog built with 0 would silently
        // fall back to the default theme.
        assertNotEquals(0, style);
        Dialog dialog = new Dialog(context, style);
        // The layout id looked up by name inflates into the themed dialog, and the agree button is
        // then found by its R id.
        dialog.setContentView(byName("layout", "xj_huawei_subscription_agreement_layout"));
        assertTrue(dialog.findViewById(R.id.tv_xj_subscription_agreement_agree) instanceof TextView);
    }
}
