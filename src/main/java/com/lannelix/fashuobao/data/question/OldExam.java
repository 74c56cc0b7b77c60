/*
 * Holds a subject id and an exam time as plain ints, each read and written through a getter and
 * setter with no checks.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

public class OldExam extends BaseData {
    private int subjectId;
    private int examTime;

    public int getExamTime() {
        return examTime;
    }

	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
}
