/*
 * Question record shared by the JSON file and the table, placed by subject, chapter, unit,
 * keypoint and sort fields, with a charge flag. equals and hashCode both use topic_id alone. A
 * HashSet or list search therefore treats two copies with different text as the same question. A
 * bare instance with only the id set is enough for a lookup.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

import java.util.List;

/**
 * A question as topic.json and the offlineQuestion table hold it; the field names are the JSON
 * keys and the columns. Option texts arrive DES-encrypted and are decrypted by
 * OfflineQuestionTable when read. Two questions are equal when their topic_id is.
 */
public class OfflineQuestion extends BaseData implements IQuestion {
    private int topic_id;
    private int topic_type_id;
    private int subject_id;
    private int kp_id;
    private String parse;
    private String title;
    /**
     * Null when the key is absent, since nothing here defaults it to an empty list.
     */
    private List<Options> options;
    private int unit_id;
    private int chapter_id;
    /**
     * Has a getter but no setter, the reverse of unit_sort, which can only be written.
     */
    private int sort;
    private int unit_sort;
    private int old_exam;
    private int exam_time;
    /**
     * Reached through getIsCharge and setIsCharge, whose names differ from the field's.
     */
    private int is_charge;

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getTopic_type_id() {
        return topic_type_id;
    }

    public void setTopic_type_id(int topic_type_id) {
        this.topic_type_id = topic_type_id;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public int getKp_id() {
        return kp_id;
    }

    public void setKp_id(int kp_id) {
        this.kp_id = kp_id;
    }

    public String getParse() {
        return parse;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Options> getOptions() {
        return options;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getSort() {
        return sort;
    }

    public void setUnit_sort(int unit_sort) {
        this.unit_sort = unit_sort;
    }

    public int getOld_exam() {
        return old_exam;
    }

    public int getExam_time() {
        return exam_time;
    }

    public int getIsCharge() {
        return is_charge;
    }

    public void setIsCharge(int is_charge) {
        this.is_charge = is_charge;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and accepts subclasses, so equals(null) is false and a subclass
        // copy with the same id is equal.
        return o instanceof OfflineQuestion && ((OfflineQuestion) o).topic_id == topic_id;
    }

    @Override
    public int hashCode() {
        // Returning topic_id keeps hashCode consistent with equals, since equal ids give equal
        // hashes; e.g. id 42 hashes to 42.
        return topic_id;
    }
}
