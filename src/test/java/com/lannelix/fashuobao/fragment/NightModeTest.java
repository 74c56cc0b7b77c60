/*
 * Checks night mode and the reading settings. The home menu's switch stores the day or night
 * theme, re-colours home, and makes newly opened screens use it. A keypoint's reading dialog
 * changes the theme, stores font size 16, and writes the system brightness and its manual or
 * automatic mode. A reopened dialog shows all three settings as they were left. The helpers find
 * the menu's switch by its row text and drag a seek bar with synthetic touch events.
 */
package com.lannelix.fashuobao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.android.common.font.FontPlugin;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;

import org.junit.Test;

public class NightModeTest extends AppTest {
    /** The menu's night switch: the theme is kept, home re-themes and the next screens open in it. */
    @Test
    public void theMenuSwitchTurnsTheNightThemeOnAndOff() {
        Activity home = enterSubject(downloadSubject(CRIMINAL_LAW), CRIMINAL_LAW);
        View root = root(home);
        clickText(root, "菜单");
        assertFalse(nightSwitch(root).isChecked());
        nightSwitch(root).performClick();
        idle();
        assertEquals(ThemePlugin.THEME.NIGHT, FCDataSource.getInstance().getPrefStore().getTheme());
        // The window background colour is compared with the NIGHT and DAY colours, which shows the
        // theme was applied and not just stored.
        assertEquals(NIGHT, windowColor(home));
        assertTrue(nightSwitch(root).isChecked());
        clickText(root, "科目管理");
        // A screen opened after the switch uses the night colour from the start.
        assertEquals(NIGHT, windowColor(startNext()));

        nightSwitch(root).performClick();
        idle();
        assertEquals(ThemePlugin.THEME.DAY, FCDataSource.getInstance().getPrefStore().getTheme());
        assertEquals(DAY, windowColor(home));
    }

    /** A keypoint's reading settings: night mode, font size and brightness, kept for the next time. */
    @Test
    public void theReadingSettingsChangeTheThemeFontSizeAndBrightness() {
        Activity keypoints = openSection(enterSubject(downloadSubject(CRIMINAL_LAW), CRIMINAL_LAW));
        waitFor("the keypoints", () -> findText(root(keypoints), "犯罪客体的概念") != null);
        clickText(root(keypoints), "犯罪客体的概念");
        Activity detail = startNext();
        detail.findViewById(R.id.tv_readmode).performClick();
        Dialog settings = dialog();

        settings.findViewById(R.id.switch_mode).performClick();
        idle();
        assertEquals(ThemePlugin.THEME.NIGHT, FCDataSource.getInstance().getPrefStore().getTheme());
        assertEquals(NIGHT, windowColor(detail));

        settings.findViewById(R.id.rb_fontsize_big).performClick();
        // The big size is both applied by the font plugin and stored in the preferences, so it
        // survives to the next time.
        assertEquals(16, FontPlugin.getInstance().getSize());
        assertEquals(16, FCDataSource.getInstance().getPrefStore().getFontSize());

        SeekBar light = settings.findViewById(R.id.seekbar_light);
        drag(light, 0.5f);
        // Dragging the bar switches the brightness to manual mode (0) and writes the bar's
        // progress as the system brightness.
        assertEquals(0, Settings.System.getInt(detail.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(light.getProgress(), Settings.System.getInt(detail.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // Checking this box puts the brightness mode back to automatic (1).
        settings.findViewById(R.id.ctv_brightness).performClick();
        assertEquals(1, Settings.System.getInt(detail.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // The dialog is cancelled and opened again, so the checks below read the restored state
        // and not the same widgets.
        settings.cancel();
        idle();
        detail.findViewById(R.id.tv_readmode).performClick();
        Dialog again = dialog();
        assertTrue(((CompoundButton) again.findViewById(R.id.switch_mode)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_fontsize_big)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.ctv_brightness)).isChecked());
    }

    /** The switch in the menu's "夜间模式" row. */
    private static CompoundButton nightSwitch(View root) {
        // The switch is found through the parent of the row's text view, so only the switch in the
        // 夜间模式 row is taken.
        return ((View) findText(root, "夜间模式").getParent()).findViewById(R.id.switch_mode);
    }

    private static void drag(SeekBar bar, float to) {
        // Down is sent at x = 1, then move and up at the given fraction of the bar's width, all on
        // the bar's vertical middle and 10 ms apart. For a bar 200 px wide and `to` of 0.5, the
        // bar is released at x = 100.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
        idle();
    }
}
