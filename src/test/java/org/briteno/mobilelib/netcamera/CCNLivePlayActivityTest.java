/*
 * Robolectric tests of CCNLivePlayActivity. Each test opens it from an Intent carrying the app
 * key, access token, device serial, camera name and play URL. The helpers find views, read the
 * resource a drawable came from, dispatch touches, and drive a direction button through press,
 * move, long press and release. Pan-tilt calls are read back from the EZOpenSDK log tag, where
 * controlPTZ writes each accepted command. In EZUIPlayer, status 3 means playing and 2 means
 * stopped.
 */
package org.briteno.mobilelib.netcamera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIPlayer;
import com.talenttestapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CCNLivePlayActivity opened from an Intent, the camera SDK stand-ins answering.
 */
@RunWith(RobolectricTestRunner.class)
public class CCNLivePlayActivityTest {

    /**
     * Uses the same serial, D001, as the DEVICESERIAL extra that open sends, and assertPtzCommands
     * trims it from each log line.
     */
    private static final String URL = "ezopen://camera/D001/1.live";

    private ActivityController<CCNLivePlayActivity> controller;
    private CCNLivePlayActivity activity;
    private EZUIPlayer player;

    /**
     * Each call builds and fully sets up a new activity and replaces controller, activity and
     * player, so a test can open twice; the earlier activity is left as it was.
     */
    private void open(String playUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCNLivePlayActivity.class)
                .putExtra(CCNLivePlayActivity.APPKEY, "key")
                .putExtra(CCNLivePlayActivity.ACCESSTOKEN, "token")
                .putExtra(CCNLivePlayActivity.DEVICESERIAL, "D001")
                .putExtra(CCNLivePlayActivity.CAMERANAME, "门口")
                .putExtra(CCNLivePlayActivity.PLAYURL, playUrl);
        controller = Robolectric.buildActivity(CCNLivePlayActivity.class, intent).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.player_ui);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private int imageOf(int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
        // compared by their R ids.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void touch(int id, int action) {
        // Every event has time 0, position (0, 0) and no meta state; only the action differs.
        view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Presses a direction, moves it into a long press, then ends the touch with endAction. */
    private void holdAndEnd(int id, int endAction) {
        touch(id, MotionEvent.ACTION_DOWN);
        // The move before the long press matters: longPressAfterAMoveShowsThatDirection expects no
        // highlight without it.
        touch(id, MotionEvent.ACTION_MOVE);
        view(id).performLongClick();
        touch(id, endAction);
    }

    /** Waits for the pan-tilt threads, then checks, in any order, what reached the camera. */
    private void assertPtzCommands(String... expected) throws InterruptedException {
        List<String> sent = new ArrayList<>();
        // Commands come from other threads, so this polls every 20 ms, at most 250 times (about 5
        // s). It stops once as many lines as expected are logged, and each pass rebuilds the list
        // from the whole log.
        for (int i = 0; i < 250 && sent.size() < expected.length; i++) {
            Thread.sleep(20);
            sent.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EZOpenSDK")) {
                // A line such as "D001 1 EZPTZCommandLeft EZPTZActionSTART 1" (serial, camera
                // number, command, action, speed) loses its prefix and then every " 1", which
                // leaves "Left EZPTZActionSTART".
                sent.add(item.msg.replace("D001 1 EZPTZCommand", "").replace(" 1", ""));
            }
        }
        // Sorting removes the threads' order, so expected must be given sorted; START comes before
        // STOP because A sorts before O.
        Collections.sort(sent);
        assertEquals(Arrays.asList(expected), sent);
    }

    @Test
    public void showsCameraNameAndPlaysTheUrlOnlyWhenGiven() {
        open(URL);
        assertEquals("门口", ((TextView) view(R.id.tv_cameraName)).getText().toString());
        // Status 3 is playing, and the first child, expected to be the loading view, is hidden.
        assertEquals(3, player.getStatus());
        assertEquals(View.GONE, player.getChildAt(0).getVisibility());
        // With a 16/9 ratio, onMeasure rounds width / ratio while this test truncates: a width of
        // 1080 gives 608 against 607, hence the delta of 1.
        assertEquals(player.getWidth() * 9 / 16, player.getHeight(), 1);

        open(null);
        // Status 2 rather than the initial 0 means stopPlay ran, and the loading view shows again.
        assertEquals(2, player.getStatus());
        assertEquals(View.VISIBLE, player.getChildAt(0).getVisibility());
    }

    @Test
    public void playFailuresToastTheirMessages() {
        open(URL);
        // The message follows the error string, whether upper or lower case; internal code 400901
        // gives the offline message whatever the string.
        activity.onPlayFail(new EZUIError("UE104", 0));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        activity.onPlayFail(new EZUIError("ue108", 0));
        assertEquals("没有视频文件", ShadowToast.getTextOfLatestToast());
        activity.onPlayFail(new EZUIError("UE999", 400901));
        assertEquals("摄像头不在线", ShadowToast.getTextOfLatestToast());
        // This fourth failure, the first one's string in lower case with internal code 1, is
        // expected to add no toast, so the count stays at 3.
        activity.onPlayFail(new EZUIError("ue104", 1));
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void tappedVideoLevelIsTheOnlyHighlightedOne() {
        open(URL);
        // After each tap, only the tapped label should be green with white text, and the other two
        // gray with gray text.
        int[] levels = {R.id.tv_videoLevel_veryGood, R.id.tv_videoLevel_good, R.id.tv_videoLevel_normal};
        for (int tapped : levels) {
            view(tapped).performClick();
            for (int level : levels) {
                TextView label = view(level);
                boolean selected = level == tapped;
                assertEquals(selected ? R.drawable.green_bg : R.drawable.gray_bg,
                        shadowOf(label.getBackground()).getCreatedFromResId());
                assertEquals(selected ? Color.WHITE : Color.GRAY, label.getCurrentTextColor());
            }
        }
    }

    @Test
    public void pressingADirectionMovesTheCameraOnlyWhilePlaying() throws InterruptedException {
        open(URL);
        holdAndEnd(R.id.btn_ptz_left, MotionEvent.ACTION_UP);
        assertPtzCommands("Left EZPTZActionSTART", "Left EZPTZActionSTOP");
        // After release, the center image is expected back, the left highlight hidden, and the
        // left background on mipmap c8.
        assertEquals(View.VISIBLE, view(R.id.img_ptz_center).getVisibility());
        assertEquals(View.GONE, view(R.id.img_ptz_left).getVisibility());
        assertEquals(R.mipmap.c8, imageOf(R.id.bgImg_left));

        // The log is cleared so that the next check sees only the right button's commands;
        // ACTION_CANCEL is expected to stop the camera just as ACTION_UP does.
        ShadowLog.reset();
        holdAndEnd(R.id.btn_ptz_right, MotionEvent.ACTION_CANCEL);
        assertPtzCommands("Right EZPTZActionSTART", "Right EZPTZActionSTOP");
        assertEquals(View.GONE, view(R.id.img_ptz_right).getVisibility());

        ShadowLog.reset();
        // With no URL, the press shows a toast and sends no START, yet the release still sends
        // STOP.
        open(null);
        touch(R.id.btn_ptz_up, MotionEvent.ACTION_DOWN);
        assertEquals("没有监控视频", ShadowToast.getTextOfLatestToast());
        touch(R.id.btn_ptz_up, MotionEvent.ACTION_UP);
        assertPtzCommands("Up EZPTZActionSTOP");
    }

    @Test
    public void longPressAfterAMoveShowsThatDirection() {
        open(URL);
        // Each row holds the button, its highlight image, its background image, and the mipmap
        // that background should show after a move and a long press.
        int[][] directions = {
                {R.id.btn_ptz_left, R.id.img_ptz_left, R.id.bgImg_left, R.mipmap.c1},
                {R.id.btn_ptz_down, R.id.img_ptz_down, R.id.bgImg_down, R.mipmap.c3},
                {R.id.btn_ptz_up, R.id.img_ptz_up, R.id.bgImg_up, R.mipmap.c2},
                {R.id.btn_ptz_right, R.id.img_ptz_right, R.id.bgImg_right, R.mipmap.c4}};
        for (int[] direction : directions) {
            touch(direction[0], MotionEvent.ACTION_DOWN);
            // A long press with no move before it is expected to leave the highlight hidden.
            view(direction[0]).performLongClick();
            assertEquals(View.GONE, view(direction[1]).getVisibility());

            touch(direction[0], MotionEvent.ACTION_MOVE);
            view(direction[0]).performLongClick();
            assertEquals(View.GONE, view(R.id.img_ptz_center).getVisibility());
            assertEquals(View.VISIBLE, view(direction[1]).getVisibility());
            assertEquals(direction[3], imageOf(direction[2]));
            touch(direction[0], MotionEvent.ACTION_UP);
        }
    }

    @Test
    public void backClosesTheScreen() {
        open(URL);
        view(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleRestartsPlayOnceAfterStopAndReleasesOnDestroy() {
        open(URL);
        // An activity stop is expected to stop play, and the restart that follows to start it
        // again.
        controller.pause().stop();
        assertEquals(2, player.getStatus());
        controller.restart().start().resume();
        assertEquals(3, player.getStatus());

        // A stop made on the player while paused is not undone by resume; play restarts only after
        // an activity stop.
        controller.pause();
        player.stopPlay();
        controller.resume();
        assertEquals(2, player.getStatus());

        // After destroy, the player is expected to be released: with its URL cleared, startPlay
        // returns at once and the status stays 2.
        controller.pause().stop().destroy();
        player.startPlay();
        assertEquals(2, player.getStatus());
    }

    @Test
    public void sensorTurnsPinnedOrientationBackOnlyInANewQuarterAndOnlyWhileResumed() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        // The accelerometer is added before open so that the activity finds one to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        open(URL);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Upright is 0 degrees, the quarter the detector starts in; on its side, 270.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        // An upright reading stays in the starting quarter, so the pinned portrait is kept.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        controller.pause();
        // Pausing is expected to unregister the activity's sensor listener.
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        // Gravity along x lands in a new quarter, so the orientation is expected to go back to the
        // sensor.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void windowSizeChangeSizesTheSurface() {
        open(URL);
        View decor = activity.getWindow().getDecorView();
        ViewGroup.LayoutParams surface = player.getLayoutParams();

        // New qualifiers give a landscape configuration, and laying out the decor view with a new
        // size triggers the activity's window-size handling.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        decor.layout(0, 0, 640, 360);
        // In landscape the surface is expected to fill the window, 640 x 360.
        assertEquals(640, surface.width);
        assertEquals(360, surface.height);

        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port");
        decor.layout(0, 0, 360, 640);
        assertEquals(360, surface.width);
        // WRAP_CONTENT is what setSurfaceSize sets for a height of 0, which leaves the height to
        // the player's ratio.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, surface.height);

        activity.onVideoSizeChange(1920, 1080);
        // The height changes to 600 only so that the notifier sees a size change; with the
        // reported 1920 x 1080 video, 360 * 1080 / 1920 = 202.
        decor.layout(0, 0, 360, 600);
        assertEquals(360 * 1080 / 1920, surface.height);
    }
}
