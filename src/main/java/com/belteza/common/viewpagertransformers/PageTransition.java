package com.belteza.common.viewpagertransformers;

import androidx.viewpager2.widget.ViewPager2;

/**
 * How a viewer turns its pages: PAGE_TURN curls them, SCROLL scrolls them in one column, and the
 * others page through a view pager with their transformer (SLIDE: the pager's own slide).
 */
public enum PageTransition {
    PAGE_TURN(null), SCROLL(null), SLIDE(null);

    private final ViewPager2.PageTransformer transformer;

    PageTransition(ViewPager2.PageTransformer transformer) {
        this.transformer = transformer;
    }

    public ViewPager2.PageTransformer getTransformer() {
        return transformer;
    }
}
