/*
 * Reads chapters and sections of a subject from the unit table and adds the current user's
 * keypoint state to each section, taken from KeypointLogic. A parent id of 0 selects top-level
 * units, and a chapter's id as parent selects its sections. The single instance holds no state.
 */
package com.lannelix.fashuobao.logic;

import com.lannelix.fashuobao.data.KeypointWithUserData;
import com.lannelix.fashuobao.data.home.SectionItemData;
import com.lannelix.fashuobao.data.home.Unit;

import java.util.List;

/**
 * Chapters (top-level units) and their sections.
 */
public class UnitLogic extends BaseLogic {

    private static UnitLogic instance;

    private UnitLogic() {
    }

    public static UnitLogic getInstance() {
        if (null == instance) {
            instance = new UnitLogic();
        }
        return instance;
    }

    /**
     * The chapters of a subject in sort order.
     */
    public List<Unit> getUnitOfSubject(int subjectId) {
        return getDbStore().getUnitTable().getListUnit(subjectId, 0);
    }

    /**
     * The sections of a chapter in sort order, each with the number of its keypoints the current
     * user has grasped and whether the user's study position is in it.
     */
    public List<SectionItemData> getListSectionData(int unitId, int subjectId) {
        // Mind the argument order: subjectId first, then unitId.
        List<SectionItemData> sections = getDbStore().getUnitTable().getListSectionData(subjectId,
                unitId);
        for (SectionItemData section : sections) {
            int grasped = 0;
            boolean studyHere = false;
            for (KeypointWithUserData keypoint : KeypointLogic.getInstance()
                    .getKeypointWithUserDataByUnitId(section.getUnit_id())) {
                // is_grasp and studyHere are read as flags, where any positive value counts.
                if (keypoint.isIs_grasp() > 0) {
                    grasped++;
                }
                if (keypoint.getStudyHere() > 0) {
                    // One marked keypoint is enough; the loop still runs on to count grasped
                    // keypoints.
                    studyHere = true;
                }
            }
            section.setKeyPointGraspCount(grasped);
            section.setStudyHere(studyHere);
        }
        return sections;
    }
}
