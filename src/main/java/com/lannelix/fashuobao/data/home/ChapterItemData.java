/*
 * Group (chapter) model for the home expandable list. It holds a chapter's name, id, section
 * count, key-point count and grasped key-point count, and binds them to a HomeListChapterHeader.
 * getGroupView works out the shown percentage from the grasped and total key-point counts, not
 * from the stored chapterProgress. It loads the chapter's header image from an offline resource
 * file chosen by chapter id. The chapter id also serves as the header id.
 */
package com.lannelix.fashuobao.data.home;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.android.common.util.NumberFormatUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.adapter.IGroupItem;
import com.lannelix.fashuobao.ui.home.HomeListChapterHeader;
import com.lannelix.fashuobao.util.OfflineUtils;
import com.lannelix.fashuobao.util.Util;

// 记录父节点数据（每一章内容）
public class ChapterItemData extends BaseData implements IGroupItem {
    private String chapterName; // 章节名称
    private int chapterId;// 章节id
    private int sectionCount;// 本章一共有多少个小节
    private int keyPointCount;// 本章一共有多少个知识点
    /**
     * Divided by keyPointCount in getGroupView, so a value larger than keyPointCount shows more
     * than 100%.
     */
    private int kpGraspCount; // 本章一共有多少个掌握的知识点
    private double chapterProgress;// 第几章的进度

    public int getKpGraspCount() {
        return kpGraspCount;
    }

    public void setKpGraspCount(int kpGraspCount) {
        this.kpGraspCount = kpGraspCount;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public int getKeyPointCount() {
        return keyPointCount;
    }

    public void setKeyPointCount(int keyPointCount) {
        this.keyPointCount = keyPointCount;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public double getChapterProgress() {
        return chapterProgress;
    }

    public void setChapterProgress(double chapterProgress) {
        this.chapterProgress = chapterProgress;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public int getGroupType() {
        return 1;
    }

    @Override
    public View getGroupView(Context context, LayoutInflater layoutInflater,
            int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = new HomeListChapterHeader(context);
        }
        HomeListChapterHeader view = (HomeListChapterHeader) convertView;
        view.applyTheme();

        view.setSectionCount(sectionCount);

        view.setKeyPointCount(keyPointCount);

        view.setChapterName(chapterName);
        // Stays 0 when keyPointCount is 0, which avoids a division by zero. The 100d literal makes
        // the division floating-point. Example: 3 grasped of 8 gives 37.5 before formatting.
        double percent = 0;
        if (keyPointCount != 0) {
            percent = NumberFormatUtils.format((kpGraspCount * 100d) / keyPointCount, 1);
        }

        // The cast drops any fraction, so 37.5 is shown as 37.
        int countableProgress = (int) percent;

        // Progress is set twice through two overloads: first as the int, then as the same number
        // in text ending in %.
        view.setChapterProgress(countableProgress);

        String progress = countableProgress + "%";
        view.setChapterProgress(progress);

        // Draws a translucent black layer (alpha 0x40) over the image, which darkens it behind the
        // header text.
        view.imageBg().setColorFilter(0x40000000, PorterDuff.Mode.SRC_ATOP);
        view.imageBg().setScaleType(ImageView.ScaleType.FIT_XY);

        // The file name comes from the chapter id, so every chapter can have its own picture;
        // R.drawable.header is also passed to the loader.
        MyImageLoader.getInstance().get(
                OfflineUtils.offlineResourceFile(Util.getUnitImageName(chapterId)),
                view.imageBg(), R.drawable.header);
        return convertView;
    }

    @Override
    public int getHeaderId() {
        // The chapter id doubles as the header id, so two chapters with the same id would share a
        // header.
        return chapterId;
    }

    @Override
     public String getScrollPanelText() {
        return "啦啦啦";
    }

}
