/*
 * Home list header that shows a forecast score and an exam countdown, built on HomeListHeaderView,
 * which supplies the layout from getLayoutId and the bgImageView themed here. The exam-time area
 * switches between a countdown state set by renderCountdown and a prompt state set by reset.
 * Tapping it posts a SetExamClickTimeEvent on the default EventBus for whichever subscriber
 * handles it.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.mvp.event.SetExamClickTimeEvent;

import de.greenrobot.event.EventBus;

public class TopHomeListHeaderView extends HomeListHeaderView {

    @ViewId(R.id.tv_forecast_score)
    private TextView forecastScoreView;

    @ViewId(R.id.bg_study_process)
    private LinearLayout studyProcessLayout;

    @ViewId(R.id.score_line)
    private View scoreLine;
    
    @ViewId(R.id.tv_forecast_score_prompt)
    private TextView forecastScorePromptView;

    @ViewId(R.id.tv_forecast_score_percent)
    private TextView forecastScorePercentView;
    
    @ViewId(R.id.tv_countdown)
    private TextView countdownView;
    
    @ViewId(R.id.layout_exam_time)
    private LinearLayout examTimeLayout;

    @ViewId(R.id.tv_title)
    private TextView titleView;
    
    @ViewId(R.id.lb_day)
    private TextView dayLabel;


    public TopHomeListHeaderView(Context context) {
        super(context);
    }

    public void renderForecastScore(float forecastScore) {
        // The cast truncates toward zero: 87.9 shows "87", and -0.5 shows "0".
        forecastScoreView.setText(String.valueOf((int) forecastScore));
    }

    public void renderCountdown(int countdownDays) {
        // Shows the day unit again, because reset hides it.
        dayLabel.setVisibility(View.VISIBLE);
        titleView.setText("距考试");
        countdownView.setText(String.valueOf(countdownDays));
    }
    
    public void reset() {
        // Puts back the prompt texts and hides the day unit, so no old count stays on screen.
        titleView.setText("设置");
        countdownView.setText("考试时间");
        dayLabel.setVisibility(View.GONE);
    }

    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Only bottom padding, in raw pixels.
        setPadding(0, 0, 0, 10);
        // Runs after super.init and relies on examTimeLayout being bound by then.
        examTimeLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SetExamClickTimeEvent());
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.main_bg);
        getThemePlugin().applyImageResource(bgImageView, R.drawable.home_header_top_bg);
        getThemePlugin().applyBackgroundDrawable(studyProcessLayout, R.drawable.forecast_bg);
        getThemePlugin().applyBackgroundColor(scoreLine, R.color.home_text_color);
        getThemePlugin().applyTextColor(forecastScoreView, R.color.home_text_color);
        getThemePlugin().applyTextColor(forecastScorePromptView, R.color.home_text_color);
        getThemePlugin().applyTextColor(forecastScorePercentView, R.color.home_text_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_top_home_header_item;
    }
}
