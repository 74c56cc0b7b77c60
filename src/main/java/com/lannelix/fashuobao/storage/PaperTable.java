/*
 * Keeps exam papers in a local table keyed by paper_id, with each paper's question list stored as
 * one JSON text. insertOrReplacePaper writes a paper, and PaperRowMapper rebuilds it by column
 * name, so the column order in the create statement does not affect reads. Lists and counts are
 * filtered by subject, and getListPaper takes the subject from the preference store.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.storage.IntegerRowMapper;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.question.PaperQuestion;
import com.lannelix.fashuobao.data.storage.Paper;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.storage.utils.CursorUtil;

import java.util.List;

public class PaperTable extends UniDbTable {
    private static final String tableName = "paper";
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
        + "\t\tpaper_id INTEGER NOT NULL," + "\tpaper_type INTEGER,"
        + "\tsubject_id INTEGER," + "\tpaper_questions TEXT,"
        + "  paper_name TEXT,"
        + "  sort INTEGER,"
        + "\tPRIMARY KEY (paper_id)"
        + ")";
    private static final int tableVersion = 1;

    public PaperTable() {
        super(tableName, createTableSql, tableVersion);
    }

    public void insertOrReplacePaper(Paper paper) {
        // REPLACE on the paper_id primary key overwrites an existing paper with the same id. The
        // PaperQuestion array is stored as JSON.
        update("REPLACE INTO " + tableName + " (paper_id,paper_name,paper_questions,sort,subject_id,paper_type)"
                        + " VALUES (?,?,?,?,?,?)",
                new Object[] { paper.getId(),
                               paper.getName(),
                               JsonMapper.arrayToJson(paper.getPaperQuestions()),
                               paper.getSort(),
                               paper.getSubjectId(),
                               paper.getType()});
    }
    
    public List<Paper> getListPaperBySubjectId(int subjectId) {
        return query("SELECT * FROM " + tableName + " WHERE subject_id = " + subjectId,
                new PaperRowMapper());
    }
    
    public List<Paper> getListPaper() {
        // Uses the subject currently saved in the preference store.
        return getListPaperBySubjectId(DataSource.getInstance().getPrefStore().getCurrentSubjectId());
    }
    
    public Paper getPaper(int paperId) {
        return queryForObject("SELECT * FROM " + tableName + " WHERE paper_id = " + paperId,
                new PaperRowMapper());
    }
    
    public void deletePaper(int paperId) {
        update("DELETE FROM " + tableName + " WHERE paper_id = " + paperId);
    }

    public int getPaperCount(int subjectId, int type) {
        // COUNT(*) always yields exactly one row, so the result is 0 when no paper matches rather
        // than an empty result.
        return queryForObject("SELECT COUNT(*) FROM " + tableName + " WHERE subject_id = " + subjectId
                + " AND paper_type = " + type, new IntegerRowMapper()).intValue();
    }

    public static class PaperRowMapper implements RowMapper<Paper> {

        @Override
        public Paper mapRow(Cursor cursor) {
            Paper paper = new Paper();
            paper.setId(CursorUtil.getIntByColumnName(cursor, "paper_id"));
            paper.setName(CursorUtil.getStringByColumnName(cursor, "paper_name"));
            // Parses the stored JSON back into a PaperQuestion array, the reverse of the write in
            // insertOrReplacePaper.
            paper.setPaperQuestions(JsonMapper.jsonToArray(CursorUtil.getStringByColumnName(cursor, "paper_questions"),
                    PaperQuestion[].class));
            paper.setSort(CursorUtil.getIntByColumnName(cursor, "sort"));
            paper.setSubjectId(CursorUtil.getIntByColumnName(cursor, "subject_id"));
            paper.setType(CursorUtil.getIntByColumnName(cursor, "paper_type"));
            return paper;
        }
        
    }
}
