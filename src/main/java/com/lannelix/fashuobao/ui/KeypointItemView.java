/*
 * Renders one keypoint row from values the list adapter pushes in through the setters. It also
 * keeps what a tap needs: the whole keypoint list, the subject, the chapter, the unit name and
 * this row's index. onClick packs those into a Bundle, serialising the list to JSON. It then
 * starts the detail activity for result with request code 0, so the hosting activity receives the
 * result.
 */
package com.lannelix.fashuobao.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.KeypointDetailActivity;
import com.lannelix.fashuobao.data.KeyPointListItem;
import com.lannelix.fashuobao.util.ActivityUtils;

import java.util.List;

/**
 * Keypoint row of the keypoint list: name, mark, read count, explanation and grasp state. A tap
 * opens KeypointDetailActivity (for result) on this keypoint, paging through the whole list.
 */
public class KeypointItemView extends FCRelativeLayout implements View.OnClickListener {

    /**
     * Mark labels by flag value; 0 is unmarked. The spinner lists them in reverse order.
     */
    private static final String[] FLAG_LABELS = {"", "不懂", "难点", "重要"};

    @ViewId(R.id.tv_kp_name)
    private TextView nameView;
    @ViewId(R.id.tv_flag)
    private TextView flagView;
    @ViewId(R.id.tv_study_here)
    private TextView studyHereView;
    @ViewId(R.id.tv_study_times)
    private TextView studyTimesView;
    @ViewId(R.id.tv_kp_explain)
    private TextView explainView;
    @ViewId(R.id.tv_grasp)
    private TextView graspView;

    /**
     * Holds the caller's list reference; it is serialised only when the row is tapped, so changes
     * made to that list before the tap are included.
     */
    private List<KeyPointListItem> items;
    private int subjectId, chapterId, position;
    private String nodeName;

    public KeypointItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_keypoint_item, this);
        Injector.inject(this, this);
        setOnClickListener(this);
    }

    /**
     * position is the row's adapter position; the list always carries one header (the unit banner
     * or the barrage view) above the keypoints.
     */
    public void setKeypointListItem(List<KeyPointListItem> items, int subjectId, int chapterId,
            String nodeName, int position) {
        this.items = items;
        this.subjectId = subjectId;
        this.chapterId = chapterId;
        this.nodeName = nodeName;
        // Turns the adapter position into an index into items: the first keypoint row, at adapter
        // position 1, becomes index 0.
        this.position = position - 1;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("subjectId", subjectId);
        bundle.putInt("chapterId", chapterId);
        bundle.putString("nodeName", nodeName);
        bundle.putInt("position", position);
        bundle.putString("kpList", JsonMapper.listToJson(items));
        // The view's context must be an Activity, or the cast throws ClassCastException on tap.
        ActivityUtils.startActivityForResult((Activity) getContext(), KeypointDetailActivity.class,
                bundle, 0);
    }

    public void setKeypointName(String name) {
        nameView.setText(name);
    }

    public void setFlag(int flag) {
        // flag must be 0 to 3, the bounds of FLAG_LABELS; any other value throws
        // ArrayIndexOutOfBoundsException. Flag 0 gives empty text and hides the label.
        flagView.setText(FLAG_LABELS[flag]);
        flagView.setVisibility(flag > 0 ? View.VISIBLE : View.GONE);
    }

    public void setStudyHere(int studyHere) {
        // Any positive value shows the marker; 0 or a negative value hides it.
        studyHereView.setVisibility(studyHere > 0 ? View.VISIBLE : View.GONE);
    }

    public void setStudyTimes(int studyTimes) {
        // The count is formatted into the kp_study_times string resource.
        studyTimesView.setText(getResources().getString(R.string.kp_study_times, studyTimes));
    }

    /**
     * The explanation arrives with its HTML tags; only its text is shown.
     */
    public void setKpExplain(String explain) {
        // toString drops the spans, and trim removes the line breaks that block tags leave at the
        // ends, so a single paragraph shows as its bare text.
        explainView.setText(Html.fromHtml(explain).toString().trim());
    }

    public void renderTvGrasp(int grasp) {
        graspView.setText(grasp > 0 ? R.string.kp_grasp : R.string.kp_not_grasp);
        // Any positive grasp counts as grasped; text and colour switch together between the green
        // and gray variants.
        getThemePlugin().applyTextColor(graspView, grasp > 0 ? R.color.main_green : R.color.gray);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(this, R.color.bg_main_container);
        getThemePlugin().applyTextColor(nameView, R.color.main_text_color);
        getThemePlugin().applyTextColor(explainView, R.color.text_content);
    }
}
