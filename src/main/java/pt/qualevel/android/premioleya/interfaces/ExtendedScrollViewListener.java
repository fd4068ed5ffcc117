/*
 * Listener for ExtendedScrollView: down, up and end-of-scroll events, plus position changes with
 * current and previous coordinates.
 */
package pt.qualevel.android.premioleya.interfaces;

import pt.qualevel.android.premioleya.classes.ExtendedScrollView;

public interface ExtendedScrollViewListener {
    void onDownScroll();
    void onUpScroll();
    void onEndScroll();
    void onScrollChanged(ExtendedScrollView scrollView, int xPos, int yPos, int xPrev, int yPrev);
}
