/*
 * A settings screen with three rows, one per exercise mode, each row having a label and a switch.
 * The on text of each switch is the practice label and the off text is the test label. Switch
 * states are loaded from PrefStore when the screen opens and written back as soon as a switch is
 * toggled, with no save step. Theme colours, plus a custom track and background in the day theme,
 * are applied once all the views have been looked up.
 */
package com.lannelix.fashuobao.activity.question;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.ui.switchbutton.Switch;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.ui.bar.BackBar;

public class QuestionModeActivity extends BaseActivity {

    @ViewId(R.id.titleBar)
    private BackBar titleBar;

    /**
     * The three rows share an item layout: each holds a tv_title label and a switch_mode switch,
     * which initViews finds inside its row.
     */
    @ViewId(R.id.item1)
    RelativeLayout brushModeItem;

    @ViewId(R.id.item2)
    RelativeLayout chapterModeItem;


    @ViewId(R.id.item3)
    RelativeLayout unitModeItem;

    /**
     * Assigned in initViews rather than through ViewId, because these views sit inside the rows
     * and share ids across them.
     */
    private TextView brushModeLabel, chapterModeLabel, unitModeLabel;

    private Switch brushModeSwitch, chapterModeSwitch, unitModeSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        titleBar.setTitle("设置做题模式");

        brushModeLabel = brushModeItem.findViewById(R.id.tv_title);
        brushModeLabel.setText("天天刷题");

        chapterModeLabel = chapterModeItem.findViewById(R.id.tv_title);
        chapterModeLabel.setText("本节测试");

        unitModeLabel = unitModeItem.findViewById(R.id.tv_title);
        unitModeLabel.setText("本章测试");


        brushModeSwitch = brushModeItem.findViewById(R.id.switch_mode);
        brushModeSwitch.setTextOff("测试");
        brushModeSwitch.setTextOn("练习");

        chapterModeSwitch = chapterModeItem.findViewById(R.id.switch_mode);
        chapterModeSwitch.setTextOff("测试");
        chapterModeSwitch.setTextOn("练习");

        unitModeSwitch = unitModeItem.findViewById(R.id.switch_mode);
        unitModeSwitch.setTextOff("测试");
        unitModeSwitch.setTextOn("练习");

        // The stored state is set before the listeners are attached, so these setChecked calls do
        // not trigger a save.
        brushModeSwitch.setChecked(DataSource.getInstance().getPrefStore().getBrushMode());
        chapterModeSwitch.setChecked(DataSource.getInstance().getPrefStore().getChapterMode());
        unitModeSwitch.setChecked(DataSource.getInstance().getPrefStore().getUnitMode());

        brushModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes straight to preferences, with no confirm or cancel step.
                DataSource.getInstance().getPrefStore().saveBrushMode(isChecked);
            }
        });

        chapterModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DataSource.getInstance().getPrefStore().saveChapterMode(isChecked);
            }
        });

        unitModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DataSource.getInstance().getPrefStore().saveUnitMode(isChecked);
            }
        });

        // Must run after all labels and switches are assigned, since it dereferences every one of
        // them.
        applyThemeAfterInitView();

    }

    public void applyThemeAfterInitView() {
        // All three rows get the same background and text colour, taken from the current theme.
        getThemePlugin().applyBackgroundColor(brushModeItem, R.color.bg_main_container);
        getThemePlugin().applyBackgroundColor(chapterModeItem, R.color.bg_main_container);
        getThemePlugin().applyBackgroundColor(unitModeItem, R.color.bg_main_container);

        getThemePlugin().applyTextColor(brushModeLabel, R.color.main_text_color);
        getThemePlugin().applyTextColor(chapterModeLabel, R.color.main_text_color);
        getThemePlugin().applyTextColor(unitModeLabel, R.color.main_text_color);

        // Only the day theme gets the custom track and a white background. Other themes keep
        // whatever the switch layout defines.
        if (getThemePlugin().getCurrentTheme() == ThemePlugin.THEME.DAY) {
            brushModeSwitch.setTrackResource(R.drawable.switch_track_custom_day);
            brushModeSwitch.setBackgroundResource(R.color.white);
            
            chapterModeSwitch.setTrackResource(R.drawable.switch_track_custom_day);
            chapterModeSwitch.setBackgroundResource(R.color.white);

            unitModeSwitch.setTrackResource(R.drawable.switch_track_custom_day);
            unitModeSwitch.setBackgroundResource(R.color.white);
        }
    }
}
