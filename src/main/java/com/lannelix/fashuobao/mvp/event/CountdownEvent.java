/*
 * Groups four plain event classes that carry countdown data: a day count, a subject id and an exam
 * time in different combinations. Each is a mutable holder filled by its constructor and setters,
 * and no logic runs inside them.
 */
package com.lannelix.fashuobao.mvp.event;

public class CountdownEvent {
    /**
     * Carries a day count together with a subject id and exam time; the constructor takes them in
     * the order day, subject id, exam time.
     */
    public static class OnCountdownChangedEvent{
        private int day;
        private int subjectId;
        private long examTime;
        public OnCountdownChangedEvent(int day,int subjectId,long examTime){
            this.day = day;
            this.subjectId = subjectId;
            this.examTime = examTime;
        }

        public long getExamTime() {
            return examTime;
        }

        public void setExamTime(long examTime) {
            this.examTime = examTime;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }
    }

    /**
     * Carries a single exam time as a long, with no subject id attached.
     */
    public static class OnExamTimeQueryedEvent{
        private long examTime;

        public OnExamTimeQueryedEvent(long examTime){
            this.examTime = examTime;
        }

        public long getExamTime() {
            return examTime;
        }

        public void setExamTime(long examTime) {
            this.examTime = examTime;
        }
    }
    /**
     * Same day and exam time pair as OnCountdownChangedEvent, but without the subject id.
     */
    public static class OnShowCountdownEvent{
        private int day;
        private long examTime;

        public OnShowCountdownEvent(int day,long examTime) {
            this.day = day;
            this.examTime = examTime;
        }

        public long getExamTime() {
            return examTime;
        }

        public void setExamTime(long examTime) {
            this.examTime = examTime;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }
    }

    /**
     * Holds only a subject id; day and exam time are not part of this event.
     */
    public static class OnResetCountDownTimeEvent{
        private int subjectId;

        public OnResetCountDownTimeEvent(int subjectId) {
            this.subjectId = subjectId;
        }

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }
    }
}
