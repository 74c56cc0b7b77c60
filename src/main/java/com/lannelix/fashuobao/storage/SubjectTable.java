/*
 * Stores subjects and reads them back either as Subject or as dropdown items. Both read paths
 * share SubjectRowMapper: create() picks the object type, while mapRow fills the same nine
 * columns, so the two kinds of result carry the same content. setSubjectTable writes a whole row
 * keyed by subject_id. The other methods look up, list, count or delete rows.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.storage.IntegerRowMapper;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.home.SelectSubjectDropDownItem;
import com.lannelix.fashuobao.data.home.Subject;
import com.lannelix.fashuobao.storage.utils.CursorUtil;

import java.util.List;

/**
 * The subjects stored on the device, one row per subject_id.
 */
public class SubjectTable extends UniDbTable {
    private static final String tableName = "subject";
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "subject_id INTEGER PRIMARY KEY, "
            + "subject_name TEXT, "
            + "exam_id INTEGER, "
            + "subject_version INTEGER, "
            + "is_paper_enable INTEGER, "
            + "size INTEGER, "
            + "download_url TEXT, "
            + "free_unit_count INTEGER, "
            + "is_download INTEGER)";
    private static final int tableVersion = 1;
    /**
     * One mapper instance serves every Subject query, as it keeps no state between rows.
     */
    private static final SubjectRowMapper<Subject> SUBJECT_MAPPER = new SubjectRowMapper<Subject>() {
        @Override
        protected Subject create() {
            return new Subject();
        }
    };

    public SubjectTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * Inserts the subject or overwrites the stored one.
     */
    public void setSubjectTable(Subject subject) {
        // REPLACE keyed by subject_id rewrites all nine columns from the subject's getters,
        // replacing the stored row entirely. The size column takes getPackSize.
        update("REPLACE INTO " + tableName + " (subject_id,subject_name,exam_id,subject_version,"
                        + "is_paper_enable,size,download_url,free_unit_count,is_download)"
                        + " VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[] { subject.getSubjectId(),
                               subject.getSubjectName(),
                               subject.getExamId(),
                               subject.getSubjectVersion(),
                               subject.getIsPaperEnable(),
                               subject.getPackSize(),
                               subject.getDownloadUrl(),
                               subject.getFreeUnitCount(),
                               subject.getIsDownload() });
    }

    public Subject getSubject(int subjectId) {
        return queryForObject("SELECT * FROM " + tableName + " WHERE subject_id = ?",
                SUBJECT_MAPPER, new Object[] { subjectId });
    }

    public List<Subject> getSubjectsByExamId(int examId) {
        // Ordering by subject_id gives the same order on every call.
        return query("SELECT * FROM " + tableName + " WHERE exam_id = ? ORDER BY subject_id",
                SUBJECT_MAPPER, new Object[] { examId });
    }

    /**
     * The same rows as getSubjectsByExamId, as items of the subject dropdown.
     */
    public List<SelectSubjectDropDownItem> getListSubjectOfExam(int examId) {
        // A new anonymous mapper is made per call only so that create() returns a
        // SelectSubjectDropDownItem; the columns read are the same as for SUBJECT_MAPPER.
        return query("SELECT * FROM " + tableName + " WHERE exam_id = ? ORDER BY subject_id",
                new SubjectRowMapper<SelectSubjectDropDownItem>() {
                    @Override
                    protected SelectSubjectDropDownItem create() {
                        return new SelectSubjectDropDownItem();
                    }
                }, new Object[] { examId });
    }

    public int getSubjectCount() {
        // Counts every stored subject, whatever its is_download value.
        return queryForObject("SELECT COUNT(*) FROM " + tableName, new IntegerRowMapper());
    }

    public List<Integer> getListSubjectId() {
        // Only subject_id is selected, so each row carries just the id for IntegerRowMapper.
        return query("SELECT subject_id FROM " + tableName + " ORDER BY subject_id",
                new IntegerRowMapper());
    }

    public void deleteSubject(int subjectId) {
        // Only this table is touched. KeyPointTable.deleteKeypoints and
        // ExciseTable.deleteExercises clear their own tables by subject.
        update("DELETE FROM " + tableName + " WHERE subject_id = ?", new Object[] { subjectId });
    }

    /**
     * Template mapper: subclasses supply only the instance through create(). The bound T extends
     * Subject lets mapRow call the Subject setters on that instance.
     */
    private abstract static class SubjectRowMapper<T extends Subject> implements RowMapper<T> {
        protected abstract T create();

        @Override
        public T mapRow(Cursor cursor) {
            T subject = create();
            subject.setSubjectId(CursorUtil.getIntByColumnName(cursor, "subject_id"));
            subject.setSubjectName(CursorUtil.getStringByColumnName(cursor, "subject_name"));
            subject.setExamId(CursorUtil.getIntByColumnName(cursor, "exam_id"));
            subject.setSubjectVersion(CursorUtil.getIntByColumnName(cursor, "subject_version"));
            subject.setIsPaperEnable(CursorUtil.getIntByColumnName(cursor, "is_paper_enable"));
            // The column named size fills packSize.
            subject.setPackSize(CursorUtil.getIntByColumnName(cursor, "size"));
            subject.setDownloadUrl(CursorUtil.getStringByColumnName(cursor, "download_url"));
            subject.setFreeUnitCount(CursorUtil.getIntByColumnName(cursor, "free_unit_count"));
            subject.setIsDownload(CursorUtil.getIntByColumnName(cursor, "is_download"));
            return subject;
        }
    }
}
