/*
 * Tests the float ball that ShowFloat puts up, finding its views among those Robolectric's window
 * manager holds. It covers one ball per show, the icon colour, and removal on CloseFloat and on
 * destroy. It also covers the red dot, bubbles that answer through an IPublicCallback and open on
 * the ball's side, menu settings carried by the init answer, and hiding across pause, resume and
 * pay.
 */
package com.obbenex.htqywd.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cc.sylerel.framework.export.DkmPay;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBall;
import cc.sylerel.framework.floatballplugin.newcenter.FloatBallManager;
import cc.sylerel.framework.floatballplugin.newcenter.ImplFloatBallPlugin;
import cc.sylerel.framework.floatballplugin.newcenter.menu.MenuBackgroundCls;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.publicclass.callback.IPublicCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatBallTest extends DemoTestBase {
    /**
     * Codes the bubble callback has given, in arrival order; JUnit makes a new instance per test,
     * so each test starts empty.
     */
    private final List<Integer> answers = new ArrayList<Integer>();
    private final IPublicCallback callback = new IPublicCallback() {
        @Override
        public void onResult(int code) {
            answers.add(code);
        }
    };

    /**
     * Filters the window manager's attached views by type; the FloatBall count tells whether the
     * ball is on screen.
     */
    private List<View> windows(Class<?> type) {
        List<View> found = new ArrayList<View>();
        for (View view : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (type.isInstance(view)) {
                found.add(view);
            }
        }
        return found;
    }

    /**
     * Finds the attached bubble window on the given side by its resource id, or returns null when
     * none is there.
     */
    private View bubble(String side) {
        for (View view : windows(View.class)) {
            if (view.getId() == ResourcesUtil.getViewID(activity, "rl_container_menu_bubble_" + side)) {
                return view;
            }
        }
        return null;
    }

    private int iconColour() {
        // Reads the icon pixel at (20, 20) and masks off alpha, so the colours compare as RGB
        // only.
        ImageView icon = (ImageView) ((FloatBall) windows(FloatBall.class).get(0)).getChildAt(0);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(20, 20) & 0xFFFFFF;
    }

    @Test
    public void showFloatShowsOneBallCloseAndDestroyRemoveIt() throws Exception {
        press(R.id.intiBtn);
        press(R.id.ShowFloat);
        // A second press still leaves exactly one ball window.
        press(R.id.ShowFloat);
        assertEquals(1, windows(FloatBall.class).size());
        assertEquals(0x212121, iconColour());
        press(R.id.CloseFloat);
        assertEquals(0, windows(FloatBall.class).size());

        // Sets AK_NOMARKED in PlatformConfig's private mData properties by reflection, so the next
        // ShowFloat draws the 0xFF8F00 icon.
        Field data = PlatformConfig.class.getDeclaredField("mData");
        data.setAccessible(true);
        ((Properties) data.get(PlatformConfig.getInstance())).setProperty("AK_NOMARKED", "jimi");
        press(R.id.ShowFloat);
        assertEquals(0xFF8F00, iconColour());
        // Destroying the activity detaches the ball window.
        controller.pause().stop().destroy();
        assertEquals(0, windows(FloatBall.class).size());
    }

    @Test
    public void redDotOnAndOff() {
        press(R.id.intiBtn);
        press(R.id.ShowFloat);
        // A new ImplFloatBallPlugin still drives the dot of the ball already shown, child 1 of the
        // FloatBall.
        ImplFloatBallPlugin plugin = new ImplFloatBallPlugin();
        View dot = ((FloatBall) windows(FloatBall.class).get(0)).getChildAt(1);
        plugin.setDotVis(true, "day");
        assertTrue(plugin.isShowDot());
        assertEquals(View.VISIBLE, dot.getVisibility());
        plugin.setDotVis(false, "day");
        assertFalse(plugin.isShowDot());
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void bubbleBesideTheBallAnswersTapsAndGoes() throws Exception {
        press(R.id.intiBtn);
        ImplFloatBallPlugin plugin = new ImplFloatBallPlugin();
        // The call made with no ball, the call made with a ball, the icon tap and the bubble tap
        // together yield the codes 0, 1, 2 and 3 in that order, and the bubble tap leaves no left
        // bubble.
        plugin.showBubbleView("no ball", 5000, 1, 1, callback);
        press(R.id.ShowFloat);
        plugin.showBubbleView("hello", 5000, 1, 1, callback);
        View left = bubble("left");
        left.findViewById(ResourcesUtil.getViewID(activity, "view_menu_bubble_left_icon")).performClick();
        left.performClick();
        assertEquals(List.of(0, 1, 2, 3), answers);
        assertEquals(null, bubble("left"));

        FloatBall ball = (FloatBall) windows(FloatBall.class).get(0);
        // Dragging from x 10 to 5 px short of the right edge moves the ball to the right side, so
        // the next bubble opens on the right.
        float right = activity.getResources().getDisplayMetrics().widthPixels - 5;
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, right, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, right, 100, 0));
        // This bubble lasts 300 ms: it answers 1 when shown, and idleUntil then waits for it to go
        // while the ball stays visible.
        plugin.showBubbleView("later", 300, 2, 0, callback);
        assertEquals(1, (int) answers.get(4));
        assertEquals(null, bubble("left"));
        assertTrue(bubble("right") != null);
        idleUntil(() -> bubble("right") == null);
        assertTrue(ball.isVisible());
    }

    @Test
    public void initAnswerSettingsReachTheMenu() throws Exception {
        // Flags set in the backend's init answer reach MenuBackgroundCls; after reset, a new init
        // brings both values back to 1.
        backend.setInitFlag("open_phone_edit_pass", "0");
        backend.setInitFlag("go_to_user_center_page", "2");
        press(R.id.intiBtn);
        final MenuBackgroundCls menu = MenuBackgroundCls.getInstance();
        idleUntil(() -> "2".equals(menu.getFirstOpenPage()));
        assertEquals("0", menu.getMenuUserPswModifyToPhone());

        backend.reset();
        press(R.id.intiBtn);
        idleUntil(() -> "1".equals(menu.getFirstOpenPage()));
        assertEquals("1", menu.getMenuUserPswModifyToPhone());
    }

    @Test
    public void pauseHidesStartRestoresAndPayHides() {
        press(R.id.intiBtn);
        press(R.id.ShowFloat);
        FloatBall ball = FloatBallManager.getCurrentFloatBall();
        // Pause hides the ball and the later resume shows it again, but after CloseFloat a resume
        // keeps it hidden.
        controller.pause();
        assertFalse(ball.isVisible());
        controller.stop().restart().start().resume();
        assertTrue(ball.isVisible());

        press(R.id.CloseFloat);
        controller.pause().stop().restart().start().resume();
        assertFalse(ball.isVisible());

        press(R.id.ShowFloat);
        // false detaches the ball window, and true attaches the very same FloatBall object again.
        DkmPay.setServiceViewVisible(false);
        assertEquals(0, windows(FloatBall.class).size());
        DkmPay.setServiceViewVisible(true);
        assertSame(ball, windows(FloatBall.class).get(0));
    }
}
