// Stand-in for the HwViewPager widget of Huawei's UI kit (not served by any registry), on
// androidx's ViewPager: the kit build the code uses names its page-scrolled hook a(int, float, int).
package com.huawei.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        a(position, offset, offsetPixels);
    }

    /**
     * The page-scrolled hook: the page shown at the left, its offset (0 to 1) and in pixels.
     */
    public void a(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
