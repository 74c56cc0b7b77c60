/*
 * Shows a reading-settings panel near the bottom of the screen, with controls for night mode, font
 * size and screen brightness. initViews seeds each control from the current theme, font size and
 * system brightness, and orders the listener wiring so that the theme switch and the
 * auto-brightness box get their initial state before their listeners are attached. Changes go
 * straight to ThemePlugin, FontPlugin and ScreenBrightnessTool, and theme and font changes are
 * announced by local broadcasts so other screens can refresh. applyTheme restyles the panel
 * itself, including the seek bar thumb, for day or night.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.font.FontPlugin;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.ui.switchbutton.Switch;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ScreenBrightnessTool;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.broadcast.intent.ChangeFontSizeIntent;

public class ReadSettingDialogFragment extends FCDialogFragment{
    /**
     * Pixel gap between the screen bottom and the panel; with bottom gravity, the window's y
     * offset lifts it up by this amount.
     */
    private static final int windowOffset = UIUtils.dip2pix(68);

    @ViewId(R.id.switch_mode)
    private Switch modeSwitch;
    @ViewId(R.id.radio_group)
    private RadioGroup fontSizeGroup;
    @ViewId(R.id.rb_fontsize_small)
    private RadioButton fontSizeSmall;
    @ViewId(R.id.rb_fontsize_middle)
    private RadioButton fontSizeMiddle;
    @ViewId(R.id.rb_fontsize_big)
    private RadioButton fontSizeBig;
    @ViewId(R.id.rb_fontsize_bigger)
    private RadioButton fontSizeBigger;
    @ViewId(R.id.seekbar_light)
    private SeekBar lightSeekBar;

    @ViewId(R.id.night_mode)
    private TextView nightModeLabel;
    @ViewId(R.id.font_size)
    private TextView fontSizeLabel;


    @ViewId(R.id.cut_line1)
    private View topDivider;
    @ViewId(R.id.cut_line2)
    private View bottomDivider;


    @ViewId(R.id.iv_read_light_left)
    private ImageView lightIconLeft;
    @ViewId(R.id.iv_read_light_right)
    private ImageView lightIconRight;
    @ViewId(R.id.layout)
    private LinearLayout rootLayout;
    @ViewId(R.id.ctv_brightness)
    private CheckBox autoBrightnessCheck;

    /**
     * Ignores isChecked and simply toggles the theme; initThemeSwitch keeps the switch matching
     * the theme so the two stay in step.
     */
    private CompoundButton.OnCheckedChangeListener themeChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            changeTheme();
        }
    };


    private SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starting a drag clears automatic brightness; if the box was checked, its listener
            // calls setBrightness(false), which switches to manual mode and reloads the bar from
            // the system value.
            autoBrightnessCheck.setChecked(false);
        }

        @Nullable
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            FCLog.d(this, "fromUser:" + fromUser);
            // Only drags by the user write brightness; the setProgress calls in initViews and
            // setBrightness report fromUser as false and change nothing.
            if (fromUser) {
                // Manual mode is set on every step, so a drag always leaves the system in manual
                // mode at the bar's value.
                ScreenBrightnessTool.Builder(getActivity()).setMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                ScreenBrightnessTool.Builder(getActivity()).setBrightness(progress);
                FCLog.i("jun_tag", "jun_tag  lightValue: " + progress);

            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        // The window is positioned before the content is set; gravity and offset come from this
        // fragment, not the layout.
        Dialog dialog = createDialog();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = windowOffset;
        window.setAttributes(lp);
        dialog.setContentView(LayoutInflater.from(getFCActivity()).inflate(getLayoutId(),
                null));
        return dialog;
    }

    protected Dialog createDialog() {
        return new Dialog(getFCActivity(), R.style.fragmentDialogStyle);
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        initViews(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    protected void initViews(Dialog dialog) {

        // The bar's listener is attached before the initial setProgress below, which does nothing
        // because that call is not from the user.
        lightSeekBar.setOnSeekBarChangeListener(brightnessListener);
        //设置字体大小
        fontSizeGroup.setOnCheckedChangeListener(new FontSizeChangeListener());
        // Because the group's listener is already attached, checking the current size here fires
        // FontSizeChangeListener, which re-applies the same size and sends a ChangeFontSizeIntent.
        initFontSize();
        //设置主题
        initThemeSwitch();
        // Attached after initThemeSwitch so that setting the switch's initial state does not
        // toggle the theme.
        modeSwitch.setOnCheckedChangeListener(themeChangeListener);
        //设置亮度
        autoBrightnessCheck.setChecked(ScreenBrightnessTool.Builder(getActivity()).getSystemAutomaticMode());
        // Seeds the bar from the system brightness; the box is set above before its listener is
        // attached, so its initial state leaves the system mode unchanged.
        lightSeekBar.setProgress(DeviceConfig.getInstance().getSystemBrightness());
        autoBrightnessCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                setBrightness(isChecked);
            }
        });
    }

    /**
     * Sets the system brightness mode from the box, then reloads the bar from the system value so
     * it shows the brightness in effect after the change.
     */
    public void setBrightness(boolean isChecked) {
        if (isChecked) {
            ScreenBrightnessTool.Builder(getActivity()).setMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            ScreenBrightnessTool.Builder(getActivity()).setMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        lightSeekBar.setProgress(DeviceConfig.getInstance().getSystemBrightness());
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(nightModeLabel, R.color.main_text_color);
        getThemePlugin().applyTextColor(fontSizeLabel, R.color.main_text_color);
        getThemePlugin().applyTextColor(autoBrightnessCheck, R.color.main_text_color);

        getThemePlugin().applyTextColor(fontSizeSmall, R.drawable.radiobutton_text_selector);
        getThemePlugin().applyTextColor(fontSizeBig, R.drawable.radiobutton_text_selector);
        getThemePlugin().applyTextColor(fontSizeBigger, R.drawable.radiobutton_text_selector);
        getThemePlugin().applyTextColor(fontSizeMiddle, R.drawable.radiobutton_text_selector);

        getThemePlugin().applyBackgroundColor(topDivider, R.color.home_list_line);
        getThemePlugin().applyBackgroundColor(bottomDivider, R.color.home_list_line);

        getThemePlugin().applyBackgroundDrawable(fontSizeSmall, R.drawable.selector_readmode_fontsize);
        getThemePlugin().applyBackgroundDrawable(fontSizeMiddle, R.drawable.selector_readmode_fontsize);
        getThemePlugin().applyBackgroundDrawable(fontSizeBig, R.drawable.selector_readmode_fontsize);
        getThemePlugin().applyBackgroundDrawable(fontSizeBigger, R.drawable.selector_readmode_fontsize);


        getThemePlugin().applyImageResource(lightIconLeft, R.drawable.ic_read_setting_backlight);
        getThemePlugin().applyImageResource(lightIconRight, R.drawable.ic_read_setting_backlight_right);
        getThemePlugin().applyBackgroundDrawable(rootLayout, R.drawable.shape_dialog_bg_noborder);


        // The thumb drawable is swapped directly rather than through the theme plugin: the day
        // drawable for DAY, the night drawable for any other theme.
        if (ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY) {
            lightSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_circle));
        }else {
            lightSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_circle_night));
        }
    }

    private void initFontSize() {
        int currentSize = FontPlugin.getInstance().getSize();
        Log.i("jun_tag", "jun_tag   currentSize: " + currentSize);
        // Sizes at or above XLARGE check the biggest button and sizes at or below SMALL the
        // smallest; LARGE and MEDIUM need an exact match, so any other value leaves no button
        // checked.
        if (currentSize >= FontPlugin.FontSize.XLARGE) {
            fontSizeBigger.setChecked(true);
        } else if (currentSize == FontPlugin.FontSize.LARGE) {
            fontSizeBig.setChecked(true);
        } else if (currentSize <= FontPlugin.FontSize.SMALL) {
            fontSizeSmall.setChecked(true);
        } else if (currentSize == FontPlugin.FontSize.MEDIUM) {
            fontSizeMiddle.setChecked(true);
        }
    }

    private void initThemeSwitch() {
        // Checked means night, so any theme other than DAY turns the switch on.
        if (ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY) {
            modeSwitch.setChecked(false);
        } else {
            modeSwitch.setChecked(true);
        }
    }

    /**
     * Toggles by the current theme rather than the switch state, then broadcasts "update.theme"
     * and "update.switch" so other screens refresh.
     */
    protected void changeTheme() {
        if (getThemePlugin().getCurrentTheme() == ThemePlugin.THEME.DAY) {
            getThemePlugin().changeTheme(ThemePlugin.THEME.NIGHT);
        } else {
            getThemePlugin().changeTheme(ThemePlugin.THEME.DAY);
        }
        mContextDelegate.sendLocalBroadcast("update.theme");
        mContextDelegate.sendLocalBroadcast("update.switch");
    }

    @Override
    protected boolean cancelable() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.read_setting_dialog;
    }

    /**
     * Maps the checked button to a FontPlugin size and always broadcasts ChangeFontSizeIntent,
     * even when the id matches none of the four buttons.
     */
    class FontSizeChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == fontSizeSmall.getId()) {
                FontPlugin.getInstance().changeSize(FontPlugin.FontSize.SMALL);
            } else if (checkedId == fontSizeMiddle.getId()) {
                FontPlugin.getInstance().changeSize(FontPlugin.FontSize.MEDIUM);
            } else if (checkedId == fontSizeBig.getId()) {
                FontPlugin.getInstance().changeSize(FontPlugin.FontSize.LARGE);
            } else if (checkedId == fontSizeBigger.getId()) {
                FontPlugin.getInstance().changeSize(FontPlugin.FontSize.XLARGE);
            }
            mContextDelegate.sendLocalBroadcast(new ChangeFontSizeIntent());
        }
    }
}
