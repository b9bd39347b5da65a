/*
 * Plays a live camera stream through the EZUIKit player and lets the user pan the camera by
 * holding four direction buttons. onCreate reads the app key, access token, device serial, camera
 * name and play URL from the launching Intent and wires the views. preparePlay then initialises
 * the kit and hands it the URL, and the player calls back into onPrepared, which starts playback.
 * onStop stops the player and remembers whether onResume should restart it, and onDestroy releases
 * it. Touch down and up/cancel on a direction button send PTZ start and stop commands on
 * background threads, while video size reports and window size changes decide the player's surface
 * size.
 */
package org.briteno.mobilelib.netcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.talenttestapp.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

import java.util.Calendar;

public class CCNLivePlayActivity extends Activity
        implements View.OnClickListener,View.OnLongClickListener, CCNWindowSizeChangeNotifier.OnWindowSizeChangedListener, EZUIPlayer.EZUIPlayerCallBack {

    /**
     * Intent extra keys read in onCreate; launchers must put their values under exactly these
     * strings, because a missing extra leaves the matching field null.
     */
    public static final String APPKEY = "appKey";
    public static final String ACCESSTOKEN = "assessToken";
    public static final String DEVICESERIAL = "deviceSerial";
    public static final String CAMERANAME = "cameraName";
    public static final String PLAYURL = "playUrl";
    private static final String TAG = "CCNLivePlayActivity";
    private EZUIPlayer mEZUIPlayer;
    private MyOrientationDetector mOrientationDetector;

    private ImageView btn_play;
    private ImageView btn_fullScreen;
    private ImageView btn_back;
    private ImageView btn_ptz_left, btn_ptz_up, btn_ptz_down, btn_ptz_right;
    private ImageView bgImg_up,bgImg_right,bgImg_left,bgImg_down;
    private ImageView img_ptz_center, img_ptz_left, img_ptz_up, img_ptz_down, img_ptz_right;
    private TextView tv_videoLevel_veryGood,tv_videoLevel_good, tv_videoLevel_normal;
    private TextView tv_cameraName;

    private String appkey;
    private String accesstoken;
    private String deviceSerial;
    private String cameraName;
    private String playUrl;
    /**
     * Set by onStop when the player status is anything but 2, and consumed once by onResume to
     * restart playback.
     */
    private boolean isResumePlay = false;
    /**
     * Last video size reported to onVideoSizeChange; both stay 0 until the player reports one, and
     * setSurfaceSize treats a zero width as an unknown ratio.
     */
    private int width, height;

    /**
     * Cleared on touch down, up and cancel, and set by any other touch event such as a move, so
     * onLongClick changes the joystick images only if another event arrived after the press began.
     */
    boolean isLongClick=false;

    /**
     * onCreate 活动启动时调用
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView so the window starts sensor-driven
        // and stays awake for the whole viewing session.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveplay);

        Intent intent = getIntent();
        appkey = intent.getStringExtra(APPKEY);
        accesstoken = intent.getStringExtra(ACCESSTOKEN);
        deviceSerial = intent.getStringExtra(DEVICESERIAL);
        cameraName = intent.getStringExtra(CAMERANAME);
        playUrl = intent.getStringExtra(PLAYURL);

        // Only enabled between onResume and onPause; setSurfaceSize also uses it to test whether
        // the display is wider than tall.
        mOrientationDetector = new MyOrientationDetector(this);

        // The notifier is given this activity as its listener, which routes window size changes to
        // onWindowSizeChanged; no reference to it is kept here.
        new CCNWindowSizeChangeNotifier(this, this);

        btn_play = findViewById(R.id.btn_play);
        btn_fullScreen = findViewById(R.id.btn_fullScreen);
        btn_back = findViewById(R.id.btn_back);
        img_ptz_center = findViewById(R.id.img_ptz_center);
        img_ptz_left = findViewById(R.id.img_ptz_left);
        img_ptz_down = findViewById(R.id.img_ptz_down);
        img_ptz_up = findViewById(R.id.img_ptz_up);
        img_ptz_right = findViewById(R.id.img_ptz_right);
        btn_ptz_left = findViewById(R.id.btn_ptz_left);
        btn_ptz_down = findViewById(R.id.btn_ptz_down);
        btn_ptz_up = findViewById(R.id.btn_ptz_up);
        btn_ptz_right = findViewById(R.id.btn_ptz_right);
         bgImg_up= findViewById(R.id.bgImg_up);
        bgImg_right= findViewById(R.id.bgImg_right);
         bgImg_down= findViewById(R.id.bgImg_down);
        bgImg_left= findViewById(R.id.bgImg_left);

        tv_videoLevel_veryGood= findViewById(R.id.tv_videoLevel_veryGood);
        tv_videoLevel_good= findViewById(R.id.tv_videoLevel_good);
        tv_videoLevel_normal= findViewById(R.id.tv_videoLevel_normal);

        tv_cameraName= findViewById(R.id.tv_cameraName);

        // Direction buttons get two listeners: the touch listener sends PTZ start and stop, and
        // the long-click listener only swaps the joystick images.
        btn_ptz_left.setOnTouchListener(mOnTouchListener);
        btn_ptz_down.setOnTouchListener(mOnTouchListener);
        btn_ptz_up.setOnTouchListener(mOnTouchListener);
        btn_ptz_right.setOnTouchListener(mOnTouchListener);
        btn_ptz_left.setOnLongClickListener(this);
        btn_ptz_down.setOnLongClickListener(this);
        btn_ptz_up.setOnLongClickListener(this);
        btn_ptz_right.setOnLongClickListener(this);

        btn_back.setOnClickListener(this);

        tv_videoLevel_veryGood.setOnClickListener(this);
        tv_videoLevel_good.setOnClickListener(this);
        tv_videoLevel_normal.setOnClickListener(this);

        tv_cameraName.setText(cameraName);

        mEZUIPlayer = findViewById(R.id.player_ui);
        // Shown by the player while it loads: a black full-size layout with the progress drawable
        // centred in it.
        mEZUIPlayer.setLoadingView(initProgressBar());
        // 16/9F is float division, about 1.78; without the F it would be integer division giving
        // 1.
        mEZUIPlayer.setRatio(16/9F);
        // Must come after the view lookups and loading view setup, since preparePlay works on
        // mEZUIPlayer.
        preparePlay();
    }

    @Override
    public void onClick(View v) {
        // The back button leaves the screen; the three quality labels only move the green
        // highlight to the tapped label and grey the other two, with no call into the player.
        switch (v.getId()) {

            case R.id.btn_back:
                onBackPressed();
                finish();

                break;

            case R.id.tv_videoLevel_veryGood:

                tv_videoLevel_veryGood.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bg));
                tv_videoLevel_veryGood.setTextColor(Color.WHITE);

                tv_videoLevel_good.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bg));
                tv_videoLevel_good.setTextColor(Color.GRAY);

                tv_videoLevel_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bg));
                tv_videoLevel_normal.setTextColor(Color.GRAY);

                break;
            case R.id.tv_videoLevel_good:

                tv_videoLevel_veryGood.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bg));
                tv_videoLevel_veryGood.setTextColor(Color.GRAY);

                tv_videoLevel_good.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bg));
                tv_videoLevel_good.setTextColor(Color.WHITE);

                tv_videoLevel_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bg));
                tv_videoLevel_normal.setTextColor(Color.GRAY);

                break;

            case R.id.tv_videoLevel_normal:

                tv_videoLevel_veryGood.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bg));
                tv_videoLevel_veryGood.setTextColor(Color.GRAY);

                tv_videoLevel_good.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_bg));
                tv_videoLevel_good.setTextColor(Color.GRAY);

                tv_videoLevel_normal.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bg));
                tv_videoLevel_normal.setTextColor(Color.WHITE);

                break;
        }
    }

    /**
     * Built in code rather than inflated, with MATCH_PARENT so it covers the whole player area.
     */
    private View initProgressBar() {
        RelativeLayout loadingView = new RelativeLayout(this);
        loadingView.setBackgroundColor(Color.BLACK);
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        loadingView.addView(progressBar, params);

        return loadingView;
    }

    /**
     * Turns on kit debug logging and initialises the kit with the app key and token. It registers
     * this activity for callbacks before setUrl so preparation and failure reports reach it, and
     * stops any earlier playback before setting the new URL.
     */
    private void preparePlay() {
        EZUIKit.setDebug(true);
        EZUIKit.initWithAppKey(getApplication(), appkey);
        EZUIKit.setAccessToken(accesstoken);

        mEZUIPlayer.setCallBack(this);
        mEZUIPlayer.stopPlay();
        mEZUIPlayer.setUrl(playUrl);
    }

    @Override
    public void onPlaySuccess() {
    }

    @Override
    public void onPlayFail(EZUIError ezuiError) {
        // Only three failures get a message: error string UE104 (compared case-sensitively), UE108
        // (compared ignoring case), or internal code 400901; any other error is silent.
        if (ezuiError.getErrorString().equals("UE104")) {
            Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
        } else if (ezuiError.getErrorString().equalsIgnoreCase("UE108")) {
            Toast.makeText(this, "没有视频文件", Toast.LENGTH_LONG).show();
        } else if (ezuiError.getInternalErrorCode() == 400901) {
            Toast.makeText(this, "摄像头不在线", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPrepared() {
        Log.d(TAG, "onPrepared");
        // Playback begins here, once the player reports it is prepared for the URL set in
        // preparePlay.
        mEZUIPlayer.startPlay();
    }

    @Override
    public void onPlayTime(Calendar calendar) {

    }

    @Override
    public void onPlayFinish() {
        Log.d(TAG, "onPlayFinish");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation tracking runs only while the activity is in the foreground; onPause disables
        // it again.
        mOrientationDetector.enable();

        Log.d(TAG, "onResume");
        // Restarts only after an onStop that flagged it, and clears the flag so a later resume
        // without a stop does not restart twice.
        if (isResumePlay) {
            isResumePlay = false;
            mEZUIPlayer.startPlay();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mOrientationDetector.disable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any status other than 2 marks playback for restart by the next onResume; the player is
        // stopped either way.
        if (mEZUIPlayer.getStatus() != 2) {
            isResumePlay = true;
        }
        mEZUIPlayer.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player after the activity is gone; it must not be used after this.
        mEZUIPlayer.releasePlayer();
    }

    /**
     * Watches device rotation and, when the device turns to a new quarter, hands orientation back
     * to the sensor; it also answers whether the display is currently wide.
     */
    public class MyOrientationDetector extends OrientationEventListener {

        private WindowManager mWindowManager;
        private int mLastOrientation = 0;

        public MyOrientationDetector(Context context) {
            super(context);
            this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        /**
         * Reads the default display's current size, so the answer follows the present rotation; a
         * square display counts as not wide.
         */
        public boolean isWideScreen() {
            Display display = mWindowManager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            if (point.x > point.y) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Works on 90-degree buckets so small tilts do not count as changes; the requested
            // orientation is looked at only when the bucket differs from the last one.
            int rotation = getCurrentOrientation(orientation);
            if (rotation != mLastOrientation) {
                mLastOrientation = rotation;
                int requestOrientation = CCNLivePlayActivity.this.getRequestedOrientation();
                // A fixed portrait or landscape request is put back to sensor-driven once the
                // device has turned to a new bucket.
                if (requestOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || requestOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    CCNLivePlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }

        /**
         * Maps degrees to the nearest multiple of 90 with 45-degree borders: 30 and 320 give 0,
         * 100 gives 90, 200 gives 180, 300 gives 270. ORIENTATION_UNKNOWN (-1), reported when the
         * device lies flat, is below 45 and so gives 0.
         */
        private int getCurrentOrientation(int orientation) {
            if (orientation >= (360 - 45) || orientation < 45) {
                return 0;
            } else if (orientation >= 45 && orientation < (90 + 45)) {
                return 90;
            } else if (orientation >= (90 + 45) && orientation < (180 + 45)) {
                return 180;
            } else if (orientation >= (180 + 45) && orientation < (270 + 45)) {
                return 270;
            }
            return 0;
        }

    }

    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeight) {
        Log.d(TAG, "onVideoSizeChange  width = " + videoWidth + "   height = " + videoHeight);
        // Kept so setSurfaceSize can preserve the video's aspect ratio on a tall display.
        width = videoWidth;
        height = videoHeight;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
    }

    @Override
    public void onWindowSizeChanged(int w, int h, int oldw, int oldh) {
        // The old and new sizes passed in are not used; setSurfaceSize reads the display metrics
        // itself.
        setSurfaceSize();
    }

    private void setSurfaceSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isWideScreen = mOrientationDetector.isWideScreen();
        Log.d(TAG, "isWideScreen  = " + isWideScreen + "    dm.widthPixels = " + dm.widthPixels + "   dm.heightPixels =  " + dm.heightPixels);
        // On a tall or square display the surface spans the full width and its height follows the
        // video ratio: a 1280x720 video on a 1080-pixel-wide screen gives 720*1080/1280 = 607,
        // integer division dropping the .5. Before the video size is known, height 0 is passed.
        // Wide displays give the surface the whole screen.
        if (!isWideScreen) {
            if (width == 0) {
                mEZUIPlayer.setSurfaceSize(dm.widthPixels, 0);
            } else {
                mEZUIPlayer.setSurfaceSize(dm.widthPixels, height * dm.widthPixels / width);
            }
        } else {
            mEZUIPlayer.setSurfaceSize(dm.widthPixels, dm.heightPixels);
        }

    }
    /**
     * Returns false on every path so the button's own touch handling still runs, which is what
     * lets the long-click listener fire while the finger is held.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            isLongClick=true;
            switch (event.getAction()) {
                // A press sends a START command for the button's direction; the joystick images
                // are not changed here.
                case MotionEvent.ACTION_DOWN:
                    isLongClick=false;
                    switch (v.getId()) {
                        case R.id.btn_ptz_left:
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft,
                                    EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.btn_ptz_right:
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight,
                                    EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.btn_ptz_up:
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp,
                                    EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.btn_ptz_down:
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown,
                                    EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // Releasing or cancelling any direction puts the joystick images back to the
                    // centred, idle look.
                    img_ptz_center.setVisibility(View.VISIBLE);
                    img_ptz_left.setVisibility(View.GONE);
                    img_ptz_down.setVisibility(View.GONE);
                    img_ptz_up.setVisibility(View.GONE);
                    img_ptz_right.setVisibility(View.GONE);

                    bgImg_up.setImageResource(R.mipmap.c5);
                    bgImg_right.setImageResource(R.mipmap.c6);
                    bgImg_down.setImageResource(R.mipmap.c7);
                    bgImg_left.setImageResource(R.mipmap.c8);



                    // Each release or cancel sends STOP for the same direction, so the camera
                    // stops moving when the finger lifts or the gesture is taken away.
                    isLongClick=false;
                    switch (v.getId()) {
                        case R.id.btn_ptz_left:
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft,
                                    EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.btn_ptz_right:
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight,
                                    EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.btn_ptz_up:
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp,
                                    EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.btn_ptz_down:
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown,
                                    EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                    }
                    return false;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * START is refused with a toast unless the player status is 3; STOP skips this check, so the
     * stop that follows any press still goes to the device.
     */
    private void ptzOption(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        if (mEZUIPlayer.getStatus() != 3 &&
                action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            Toast.makeText(this, "没有监控视频", Toast.LENGTH_LONG).show();
            return;
        }
        // Each call starts a new thread so the SDK call stays off the UI thread. Failures are
        // printed and shown to the user in a toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EZOpenSDK.getInstance().controlPTZ(deviceSerial, 1, command, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CCNLivePlayActivity.this, "云台控制失败",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }
    @Override
    public boolean onLongClick(View view) {
        if (isLongClick){

            // Maps each button to the direction code that showPressedDirection expects.
            switch (view.getId()) {
                case R.id.btn_ptz_left:
                    showPressedDirection(1);
                    break;
                case R.id.btn_ptz_right:
                    showPressedDirection(4);
                    break;
                case R.id.btn_ptz_up:
                    showPressedDirection(3);
                    break;
                case R.id.btn_ptz_down:
                    showPressedDirection(2);
                    break;
            }
        }

        return true;
    }

    // 1 = left, 2 = down, 3 = up, 4 = right
    void showPressedDirection(int direction) {

        // Values outside 1 to 4 only hide the centre image. The background arrows set below are
        // restored only on ACTION_UP or ACTION_CANCEL.
        img_ptz_center.setVisibility(View.GONE);

        // Each branch shows only the matching pressed image and swaps that side's background
        // arrow, leaving the other three backgrounds as they are.
        if (direction==1){
            img_ptz_left.setVisibility(View.VISIBLE);
            img_ptz_down.setVisibility(View.GONE);
            img_ptz_up.setVisibility(View.GONE);
            img_ptz_right.setVisibility(View.GONE);
            bgImg_left.setImageResource(R.mipmap.c1);
        }
        if (direction==2){
            img_ptz_left.setVisibility(View.GONE);
            img_ptz_down.setVisibility(View.VISIBLE);
            img_ptz_up.setVisibility(View.GONE);
            img_ptz_right.setVisibility(View.GONE);
            bgImg_down.setImageResource(R.mipmap.c3);
        }
        if (direction==3){
            img_ptz_left.setVisibility(View.GONE);
            img_ptz_down.setVisibility(View.GONE);
            img_ptz_up.setVisibility(View.VISIBLE);
            img_ptz_right.setVisibility(View.GONE);
            bgImg_up.setImageResource(R.mipmap.c2);

        }
        if (direction==4){
            img_ptz_left.setVisibility(View.GONE);
            img_ptz_down.setVisibility(View.GONE);
            img_ptz_up.setVisibility(View.GONE);
            img_ptz_right.setVisibility(View.VISIBLE);
            bgImg_right.setImageResource(R.mipmap.c4);
        }

    }
}
