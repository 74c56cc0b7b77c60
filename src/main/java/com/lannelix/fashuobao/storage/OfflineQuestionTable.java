/*
 * Stores downloaded questions in a local SQLite table keyed by topic id, and turns its rows back
 * into question objects for practice, search and past-exam lookups. Writes go through
 * setOfflineQuestion, which serialises the option list to JSON. Every row mapper parses that JSON
 * and passes it through resolveOptions, so true/false questions get fixed labels and other option
 * texts are decrypted as they are read. Several reads join the unit, keyPoint and per-user
 * collection tables to add chapter order, key-point text and a collected flag. Lookups by an id
 * array re-sort their results into the caller's id order.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;
import android.util.Pair;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.storage.IntegerPairRowMapper;
import com.lannelix.android.common.storage.IntegerRowMapper;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.data.question.Options;
import com.lannelix.fashuobao.data.question.QuestionWithKPContent;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.storage.proto.IGlobalSensitiveTable;
import com.lannelix.fashuobao.storage.utils.CursorUtil;
import com.lannelix.fashuobao.util.MCrypt;
import com.lannelix.fashuobao.util.QuestionUtils;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfflineQuestionTable extends UniDbTable implements IGlobalSensitiveTable {
    public static final int   OFFLINE_TABLE_VERSION              = 1;
    public static final String OFFLINE_QUESTION_TABLE_NAME       = "offlineQuestion";
    /**
     * Column order here fixes the positions the mappers read by index: 0 topic_id, 1
     * topic_type_id, 2 subject_id, 3 kp_id, 4 parse, 5 title, 6 options, 7 unit_id, 8 chapter_id,
     * 9 sort. Inserting or reordering columns before sort would shift those reads. topic_id is the
     * primary key, so the REPLACE in setOfflineQuestion overwrites any question with the same id.
     */
    public static final String OFFLINE_QUESTION_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
                            + OFFLINE_QUESTION_TABLE_NAME
                            + " ("
                            + "topic_id INT NOT NULL PRIMARY KEY, "
                            + "topic_type_id INT NOT NULL, "
                            + "subject_id INT NOT NULL, "
                            + "kp_id INT NOT NULL, "
                            + "parse TEXT, "
                            + "title TEXT, "
                            + "options TEXT,"
                            + "unit_id INT,"
                            + "chapter_id INT,"
                            + "sort INT,"
                            + "old_exam int,"
                            + "exam_time int,"
                            + "is_charge int,"
                            + "\tCONSTRAINT fk_offline_question_offline_question_user_collect_question FOREIGN KEY (topic_id) REFERENCES user_collect_question (question_id),"
                            + "\tCONSTRAINT fk_offline_question_offline_question_user_wrong_question FOREIGN KEY (topic_id) REFERENCES user_wrong_question (question_id),"
                            + "\tCONSTRAINT fk_offline_question_offline_question_user_answer_question FOREIGN KEY (topic_id) REFERENCES user_answer (question_id),"
                            + "\tCONSTRAINT fk_offline_question_offline_question_user_excise_question FOREIGN KEY (topic_id) REFERENCES user_excise_question (question_id)"
                            + ")";
    
    public OfflineQuestionTable() {
        super(OFFLINE_QUESTION_TABLE_NAME, OFFLINE_QUESTION_TABLE_CREATE, OFFLINE_TABLE_VERSION);
    }
    // True/false questions get fixed option labels; other option texts are decrypted
    private static List<Options> resolveOptions(int questionType, List<Options> oldoptions){
        // Returns a new list, but it holds the same Options objects, which are changed in place,
        // so the caller's list sees the new text as well.
        List<Options> newoptions = new ArrayList<Options>();
        FCLog.d("cryptOptions", "questionType:" + questionType + "");
        int index = 0;
        for(Options op : oldoptions) {
        	// For a true/false type the stored text is discarded. The option at position 0 becomes
        	// 对 and each later option becomes 错, so two options come out as [对, 错].
        	if(QuestionUtils.isTrueOrFalseType(questionType)){
        		if(index == 0){
        			op.setTsi_content("对");
        		}else{
        			op.setTsi_content("错");
        		}
        	}else{
        		try {
        			// The decrypted bytes are decoded as UTF-8. If decryption or decoding throws,
        			// the trace is printed, that option keeps its stored text and the loop carries
        			// on with the next one.
        			op.setTsi_content(new String(MCrypt.getInstance().decrypt(op.getTsi_content()),"utf-8"));
        		} catch (UnsupportedEncodingException e) {
        			e.printStackTrace();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        	// index counts every option, so only the first option of a true/false question gets
        	// the first label.
        	index++;
        	newoptions.add(op);
        }
        return newoptions;
    }
    public void setOfflineQuestion(OfflineQuestion offlineQuestion) {
        // Columns are named explicitly, so this list (chapter_id before unit_id) need not follow
        // table order; the bound values follow this list's order. Options are stored as JSON
        // exactly as given, and the mappers pass their text to decrypt on read for every type
        // except true/false.
        update(
                "REPLACE INTO "
                        + OFFLINE_QUESTION_TABLE_NAME
                        + " (topic_id, topic_type_id, subject_id, kp_id, parse, title, options, chapter_id, unit_id, sort,old_exam,exam_time,is_charge) VALUES"
                        + " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)",
                new Object[] { offlineQuestion.getTopic_id(),
                               offlineQuestion.getTopic_type_id(),
                               offlineQuestion.getSubject_id(),
                               offlineQuestion.getKp_id(),
                               offlineQuestion.getParse(),
                               offlineQuestion.getTitle(),
                               JsonMapper.listToJson(offlineQuestion.getOptions()),
                               offlineQuestion.getChapter_id(),
                               offlineQuestion.getUnit_id(),
                               offlineQuestion.getSort(),
                               offlineQuestion.getOld_exam(),
                               offlineQuestion.getExam_time(),
                               offlineQuestion.getIsCharge()});
    }

    public OfflineQuestion getQuestion(int questionId) {
        // The id is concatenated into the SQL, and queryForObject maps the single matching row
        // with OfflineQuestionMapper.
        OfflineQuestion question = queryForObject(
                "SELECT * FROM " + OFFLINE_QUESTION_TABLE_NAME + " WHERE topic_id = "
                        + questionId, new OfflineQuestionMapper());
        FCLog.d(this, "questionId:"+questionId );
        FCLog.d(this, "oq:"+question.writeJson() );
        return question;
    }

    public List<OfflineQuestion> getQuestions(int[] questionIds) {
        // Builds a parenthesised list without a trailing comma; for {7,3,9} the clause is (7,3,9).
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < questionIds.length; i++) {
            if (i == questionIds.length - 1) {
                sb.append(questionIds[i]);
            } else {
                sb.append(questionIds[i] + ",");
            }
        }
        sb.append(")");
        // Rows come back in SQLite's own order, and ids missing from the table simply produce no
        // row.
        List<OfflineQuestion> questions = query("SELECT * FROM " + OFFLINE_QUESTION_TABLE_NAME
                + " WHERE topic_id IN " + sb.toString(), new OfflineQuestionMapper());
        final List<Integer> idOrder = Arrays.asList(CollectionUtils.toBoxed(questionIds));
        // Sorts by each row's position in the caller's array, so ids {7,3,9} return as 7, 3, 9
        // whatever the storage order. indexOf scans the list on every comparison, and for a
        // repeated id its first position wins.
        Collections.sort(questions, new Comparator<OfflineQuestion>() {

            @Override
            public int compare(OfflineQuestion lhs,
                    OfflineQuestion rhs) {
                return idOrder.indexOf(lhs.getTopic_id()) - idOrder.indexOf(rhs.getTopic_id());
            }
        });

        return questions;
    }

    public List<UserQuestion> getUserQuestion(int[] questionIds, int userId) {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < questionIds.length; i++) {
            if (i == questionIds.length - 1) {
                sb.append(questionIds[i]);
            } else {
                sb.append(questionIds[i] + ",");
            }
        }
        sb.append(")");
        // The innermost level left-joins unit on chapter_id = unit_id to add chapter_sort. The
        // next level left-joins only this user's user_collect_question rows, so questions the user
        // has not collected still appear, with null collection columns. The outer level left-joins
        // keyPoint for kp_content. Because offlineQuestion's columns come first in each SELECT *,
        // the mapper's fixed indices 0–9 still land on them.
        List<UserQuestion> userQuestions = query(
                "SELECT * FROM (SELECT * FROM (SELECT * FROM offlineQuestion t1 LEFT JOIN (SELECT sort as chapter_sort,unit_id  FROM unit ) t2 on t1.chapter_id = t2.unit_id"
                        + " WHERE t1.topic_id IN " + sb.toString() + " ) o"
                        + " LEFT JOIN ( SELECT * FROM user_collect_question WHERE user_id = " + userId + ") u"
                        + " ON o.topic_id = u.question_id) t3 LEFT JOIN (SELECT * FROM keyPoint ) t4 ON t3.kp_id = t4.kp_id",
                new UserQuestionMapper());
        final List<Integer> idOrder = Arrays.asList(CollectionUtils.toBoxed(questionIds));
        // Same caller-order sort as getQuestions, applied after the joins.
        Collections.sort(userQuestions, new Comparator<UserQuestion>() {

            @Override
            public int compare(UserQuestion lhs,
                    UserQuestion rhs) {
                return idOrder.indexOf(lhs.getTopic_id()) - idOrder.indexOf(rhs.getTopic_id());
            }
        });

        return userQuestions;
    }
    
    public UserQuestion getUserQuestion(int questionId, int userId) {
        // Single-id form of the same three-level join, mapped as one row by UserQuestionMapper.
        return queryForObject(
                "SELECT * FROM (SELECT * FROM (SELECT * FROM offlineQuestion t1 LEFT JOIN (SELECT sort as chapter_sort,unit_id  FROM unit ) t2 on t1.chapter_id = t2.unit_id"
                        + " WHERE t1.topic_id = " + questionId + ") o"
                        + " LEFT JOIN ( SELECT * FROM user_collect_question WHERE user_id = " + userId + ") u"
                        + " ON o.topic_id = u.question_id) t3 LEFT JOIN (SELECT * FROM keyPoint ) t4 ON t3.kp_id = t4.kp_id",
                        new UserQuestionMapper());
    }

    /**
     * Returns at most 10 ids. FirstColumnIntRowMapper just reads the first column.
     */
    public List<Integer> getQuestionIds(int unit) {
        // There is no ORDER BY, so which ten ids come back is left to SQLite.
        return query("SELECT topic_id FROM " + OFFLINE_QUESTION_TABLE_NAME + " WHERE unit_id = " + unit + " LIMIT 10",
                new FirstColumnIntRowMapper());
    }
    
    public List<Integer> getQuestionIdsBySubjecId(int subject_id) {
        // Returns every topic id of the subject, with no limit.
        return query("SELECT topic_id FROM " + OFFLINE_QUESTION_TABLE_NAME + " WHERE subject_id = " + subject_id,
                new IntegerRowMapper());
    }

    public List<Pair<Integer, Integer>> getQuestionKeypointPairs(
            int[] kpids, int limit) {
        // Joins ids with " ,", so {4,8} gives "4 ,8". The query then selects topic_id followed by
        // kp_id for the pair mapper.
        String kpIdList = "";
        for (int i = 0; i < kpids.length; i++) {
            if (i == 0) {
                kpIdList = "" + kpids[i];
            } else {
                kpIdList += " ," + kpids[i];
            }
        }
        FCLog.d(this, "getQuestionKeypointPairs sql:SELECT topic_id,kp_id FROM "
                + OFFLINE_QUESTION_TABLE_NAME + " where kp_id IN (" + kpIdList + ")");
        return query("SELECT topic_id,kp_id FROM " + OFFLINE_QUESTION_TABLE_NAME
                + " where kp_id IN (" + kpIdList + ")", new IntegerPairRowMapper());
    }

    /**
     * FirstColumnIntRowMapper is reused here to read topic_type_id as column 0.
     */
    public int getType(int questionId) {
        // Reads the type of one question through queryForObject.
        return queryForObject("SELECT topic_type_id FROM " + OFFLINE_QUESTION_TABLE_NAME
                + " WHERE topic_id = " + questionId, new FirstColumnIntRowMapper());
    }

    public List<QuestionWithKPContent> getListOfflineQuestionByKw(String kw, int subjectId) {
        // The keyword is bound as a parameter and wrapped in %, so it matches anywhere in the
        // title; a % or _ inside kw also acts as a LIKE wildcard. Key-point text is left-joined by
        // kp_id, so a question with no matching key point has a null kp_content.
        return query("SELECT * FROM (SELECT * FROM " + OFFLINE_QUESTION_TABLE_NAME
                + " WHERE title " + " LIKE ?"
                        + " AND subject_id = " + subjectId + " ) q"
                        + " LEFT JOIN (SELECT kp_id,kp_content FROM keyPoint) k" 
                        + " ON q.kp_id = k.kp_id",
                new QuestionWithKpContentMapper(), new Object[] { "%" + kw + "%" });
    }
    
    public List<QuestionWithKPContent> getListOfflineQuestionByKwInPage(String kw, int subjectId, int fromIndex, int pageSize) {
        // fromIndex is a topic_id, not a row offset. A page holds the next pageSize matches whose
        // topic_id is greater than it, in ascending id order. For example, if a page of 20 ends at
        // topic_id 145, passing 145 next starts from the first match above 145.
        return query("SELECT * FROM (SELECT * FROM " + OFFLINE_QUESTION_TABLE_NAME
                + " WHERE title " + " LIKE ?"
                        + " AND subject_id = " + subjectId + " AND topic_id > " + fromIndex + " ORDER BY topic_id limit " + pageSize +" ) q"
                        + " LEFT JOIN (SELECT kp_id,kp_content FROM keyPoint) k" 
                        + " ON q.kp_id = k.kp_id",
                new QuestionWithKpContentMapper(), new Object[] { "%" + kw + "%" });
    }
    
    public List<QuestionWithKPContent> getListOfflineQuestionByKwInPage(String kw, int subjectId, int fromIndex) {
        // Uses a page size of 20.
        return getListOfflineQuestionByKwInPage(kw, subjectId, fromIndex, 20);
    }
    
    public void deleteQuestionsBySubjectId(int subjectId){
        // Removes every stored question of the subject in one statement.
        update("DELETE FROM " + OFFLINE_QUESTION_TABLE_NAME + " WHERE subject_id = " + subjectId);
    }
    
    public void deleteQuestionById(int questionId){
        update("DELETE FROM " + OFFLINE_QUESTION_TABLE_NAME + " WHERE topic_id = " + questionId);
    }
    
    public List<Integer> getListOldExamTime(int subjectId){
        // GROUP BY collapses the rows to one per distinct exam_time among past-exam questions
        // (old_exam = 1).
        return query("SELECT exam_time FROM " + OFFLINE_QUESTION_TABLE_NAME + " WHERE subject_id = " + subjectId
                + " AND old_exam = 1 GROUP BY exam_time", new IntegerRowMapper());
    }
    
    public List<OfflineQuestion> getListQuestionIdByOldExamTime(int subjectId, int examTime) {
        // Returns full question rows for the subject and exam time.
        return query("SELECT * FROM " + OFFLINE_QUESTION_TABLE_NAME + " WHERE subject_id = "+subjectId
                + " AND exam_time = " + examTime, new OfflineQuestionMapper());
    }
    
    public List<OfflineQuestion> getListQuestion(int[] questionIds) {
        // Delegates to getQuestions, so results follow the order of the id array.
        return getQuestions(questionIds);
    }
    
    public void updateChargeQuestion(int questionId){
        // Only sets the flag to 1; nothing here sets it back.
        update("UPDATE " + OFFLINE_QUESTION_TABLE_NAME + " SET is_charge = 1 WHERE topic_id = " + questionId);
    }
    
    /**
     * Maps rows of the keyword search join: positions 0–9 are offlineQuestion's columns, and
     * kp_content is read by name from the joined keyPoint columns.
     */
    public static class QuestionWithKpContentMapper implements RowMapper<QuestionWithKPContent> {
        
        @Override
        public QuestionWithKPContent mapRow(Cursor cursor) {
            QuestionWithKPContent question = new QuestionWithKPContent();
            question.setTopic_id(cursor.getInt(0));
            question.setTopic_type_id(cursor.getInt(1));
            question.setSubject_id(cursor.getInt(2));
            question.setKp_id(cursor.getInt(3));
            question.setParse(cursor.getString(4));
            question.setTitle(cursor.getString(5));
            List<Options> options = JsonMapper.jsonToList(cursor.getString(6),
                    new TypeToken<List<Options>>() {
                    });
            question.setOptions(OfflineQuestionTable.resolveOptions(question.getTopic_type_id(),options));
            // Index 8 is chapter_id and index 7 is unit_id, following the create order; index 9 is
            // the sort column, stored as the unit sort.
            question.setChapter_id(cursor.getInt(8));
            question.setUnit_id(cursor.getInt(7));
            question.setUnit_sort(cursor.getInt(9));
            question.setIsCharge(CursorUtil.getIntByColumnName(cursor, "is_charge"));
            try {
                // If decryption or decoding throws, the trace is printed and kpContent is left
                // unset.
                question.setKpContent(new String(MCrypt.getInstance().decrypt(CursorUtil.getStringByColumnName(cursor,
                        "kp_content")),"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return question;
        }
    }

    /**
     * Reads positions 0–9 plus is_charge by name, so it works on plain SELECT * rows of this table
     * and on joins where this table's columns come first.
     */
    public static class OfflineQuestionMapper implements RowMapper<OfflineQuestion> {

        @Override
        public OfflineQuestion mapRow(Cursor cursor) {
            OfflineQuestion offlineQuestion = new OfflineQuestion();
            offlineQuestion.setTopic_id(cursor.getInt(0));
            offlineQuestion.setTopic_type_id(cursor.getInt(1));
            offlineQuestion.setSubject_id(cursor.getInt(2));
            offlineQuestion.setKp_id(cursor.getInt(3));
            offlineQuestion.setParse(cursor.getString(4));
            offlineQuestion.setTitle(cursor.getString(5));
            List<Options> options = JsonMapper.jsonToList(cursor.getString(6),
                    new TypeToken<List<Options>>() {
                    });
            offlineQuestion.setOptions(OfflineQuestionTable.resolveOptions(offlineQuestion.getTopic_type_id(),options));
            offlineQuestion.setChapter_id(cursor.getInt(8));
            offlineQuestion.setUnit_id(cursor.getInt(7));
            offlineQuestion.setUnit_sort(cursor.getInt(9));
            offlineQuestion.setIsCharge(CursorUtil.getIntByColumnName(cursor, "is_charge"));
            return offlineQuestion;
        }
    }
    
    /**
     * Expects the getUserQuestion join result: is_collected, chapter_sort and kp_content come from
     * the joined tables and are read by name.
     */
    public static class UserQuestionMapper implements RowMapper<UserQuestion> {

        @Override
        public UserQuestion mapRow(Cursor cursor) {
            UserQuestion userQuestion = new UserQuestion();
            userQuestion.setTopic_id(cursor.getInt(0));
            userQuestion.setTopic_type_id(cursor.getInt(1));
            userQuestion.setSubject_id(cursor.getInt(2));
            userQuestion.setKp_id(cursor.getInt(3));
            userQuestion.setParse(cursor.getString(4));
            userQuestion.setTitle(cursor.getString(5));
            List<Options> options = JsonMapper.jsonToList(cursor.getString(6),
                    new TypeToken<List<Options>>() {
                    });
            userQuestion.setOptions(OfflineQuestionTable.resolveOptions(userQuestion.getTopic_type_id(),options));
            userQuestion.setChapter_id(cursor.getInt(8));
            userQuestion.setUnit_id(cursor.getInt(7));
            userQuestion.setUnit_sort(cursor.getInt(9));
            userQuestion.setIsCollected(CursorUtil.getIntByColumnName(cursor, "is_collected"));
            userQuestion.setChapterSort(CursorUtil.getIntByColumnName(cursor, "chapter_sort"));
            userQuestion.setIsCharge(CursorUtil.getIntByColumnName(cursor, "is_charge"));
            FCLog.d(this, userQuestion.getTitle());
            try {
                userQuestion.setKpContent(new String(MCrypt.getInstance().decrypt(CursorUtil.getStringByColumnName(cursor,
                        "kp_content")),"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userQuestion;
        }
    }
    
    /**
     * Reads only column 0, so the caller's SELECT decides which integer it returns.
     */
    public static class FirstColumnIntRowMapper implements RowMapper<Integer> {

        @Override
        public Integer mapRow(Cursor cursor) {
            return cursor.getInt(0);
        }

    }

    /**
     * Implements the global-update hook as a no-op.
     */
    @Override
    public void onGlobalUpdate(int key) {
    }
}
