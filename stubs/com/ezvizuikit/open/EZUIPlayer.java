package com.ezvizuikit.open;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * Stand-in for the camera SDK's player view (the vendor SDK is served by no registry, and the stream
 * comes from a camera and its cloud). It decodes nothing: a URL is prepared once EZUIKit has an app
 * key and a token, startPlay then plays it and hides the loading view, stopPlay shows it again. The
 * view keeps the given ratio until setSurfaceSize sizes it.
 */
public class EZUIPlayer extends FrameLayout {

    public interface EZUIPlayerCallBack {
        void onPlaySuccess();
        void onPlayFail(EZUIError error);
        void onVideoSizeChange(int width, int height);
        void onPrepared();
        void onPlayTime(Calendar calendar);
        void onPlayFinish();
    }

    private static final String TAG = "EZUIPlayer";
    private static final int STATUS_STOP = 2;
    private static final int STATUS_PLAY = 3;

    private View loadingView;
    private float ratio;
    private EZUIPlayerCallBack callBack;
    private String url;
    private int status;

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingView(View view) {
        removeView(loadingView);
        loadingView = view;
        addView(view);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setUrl(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(EZUIKit.appKey)
                || TextUtils.isEmpty(EZUIKit.accessToken)) {
            this.url = null;
            if (callBack != null) callBack.onPlayFail(new EZUIError("UE_INVALID_PARAMS", 0));
            return;
        }
        this.url = url;
        if (callBack != null) callBack.onPrepared();
    }

    public void startPlay() {
        if (url == null) return;
        if (EZUIKit.debug) Log.d(TAG, "startPlay " + url);
        status = STATUS_PLAY;
        setLoadingVisibility(GONE);
        if (callBack != null) callBack.onPlaySuccess();
    }

    public void stopPlay() {
        status = STATUS_STOP;
        setLoadingVisibility(VISIBLE);
    }

    public int getStatus() {
        return status;
    }

    public void releasePlayer() {
        stopPlay();
        url = null;
        callBack = null;
    }

    /**
     * A height of 0 keeps the ratio's height for the given width.
     */
    public void setSurfaceSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = Math.round(MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setLoadingVisibility(int visibility) {
        if (loadingView != null) loadingView.setVisibility(visibility);
    }
}
