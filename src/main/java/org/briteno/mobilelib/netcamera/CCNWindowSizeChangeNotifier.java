package org.briteno.mobilelib.netcamera;

import android.app.Activity;
import android.view.View;

/**
 * Tells its listener each time the activity's window changes size, from the layouts of the
 * window's decor view. The first layout counts as a change from 0 x 0.
 */
public class CCNWindowSizeChangeNotifier implements View.OnLayoutChangeListener {

    public interface OnWindowSizeChangedListener {
        void onWindowSizeChanged(int w, int h, int oldw, int oldh);
    }

    private final OnWindowSizeChangedListener mListener;

    public CCNWindowSizeChangeNotifier(Activity activity, OnWindowSizeChangedListener listener) {
        mListener = listener;
        activity.getWindow().getDecorView().addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int w = right - left;
        int h = bottom - top;
        int oldw = oldRight - oldLeft;
        int oldh = oldBottom - oldTop;
        if (w != oldw || h != oldh) {
            mListener.onWindowSizeChanged(w, h, oldw, oldh);
        }
    }
}
