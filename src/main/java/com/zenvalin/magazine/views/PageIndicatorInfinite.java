package com.zenvalin.magazine.views;

/**
 * An endless pager adapter: its pages repeat a smaller number of real items.
 *
 * @see CirclePageIndicatorInfinite
 */
public interface PageIndicatorInfinite {

    /**
     * @return the number of real items the pages repeat
     */
    int getRealCount();
}
