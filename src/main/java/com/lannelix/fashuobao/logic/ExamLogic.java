/*
 * Passes exam reads, writes and deletes straight through to the database's exam table, from one
 * lazily created shared instance.
 */
package com.lannelix.fashuobao.logic;

import com.lannelix.fashuobao.data.Exam;
import com.lannelix.fashuobao.storage.ExamTable;

import java.util.List;

public class ExamLogic extends BaseLogic {

    private static ExamLogic instance;

    private ExamLogic() {}

    /**
     * Creates the instance on the first call; the private constructor makes this the only way to
     * get one.
     */
    public static ExamLogic getInstace() {
        if (null == instance) {
            instance = new ExamLogic();
        }
        return instance;
    }

    private ExamTable getExamTable() {
        return getDbStore().getExamTable();
    }

    public List<Exam> getExams() {
        return getExamTable().getExams();
    }

    public void setExam(Exam exam) {
        getExamTable().setExam(exam);
    }

    public void deleteExam(int subjectId) {
        getExamTable().deleteExam(subjectId);
    }

}
