package pt.qualevel.android.premioleya.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import pt.qualevel.android.premioleya.interfaces.ExtendedScrollViewListener;

/**
 * A ScrollView that tells its listener about every scroll, its direction, and reaching the bottom.
 */
public class ExtendedScrollView extends ScrollView {

    private ExtendedScrollViewListener mScrollViewListener;

    public ExtendedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ExtendedScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    /**
     * y growing means the content moves up. The end is reported last, so a screen that hides its
     * menu on an up scroll shows it again at the bottom.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener == null)
            return;

        mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        if (y > oldy)
            mScrollViewListener.onUpScroll();
        else if (y < oldy)
            mScrollViewListener.onDownScroll();

        View child = getChildAt(getChildCount() - 1);
        if (child != null && child.getBottom() + getPaddingBottom() <= getHeight() + y)
            mScrollViewListener.onEndScroll();
    }
}
