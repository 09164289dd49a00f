package com.apps.ips.TeacherAideDemo2;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll change to its DataSelectedListener.
 */
public class ObservableScrollView extends HorizontalScrollView {
    private DataSelectedListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public void setScrollViewListener(DataSelectedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onDateSelected(this, x, y, oldx, oldy);
        }
    }
}
