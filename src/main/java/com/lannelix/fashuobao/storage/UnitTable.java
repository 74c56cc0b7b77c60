/*
 * Stores the unit tree of downloaded subjects in one table and reads it back one level at a time.
 * setUnit writes a whole row with REPLACE. The two list queries share SELECT_CHILDREN and map rows
 * through UnitRowMapper, whose create() picks the object type, so Unit and SectionItemData get the
 * same eleven columns. Deletes work by unit id or by whole subject.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.home.SectionItemData;
import com.lannelix.fashuobao.data.home.Unit;
import com.lannelix.fashuobao.storage.utils.CursorUtil;

import java.util.List;

/**
 * Units of the downloaded subjects: chapters have unit_parent_id 0, sections their chapter's id.
 */
public class UnitTable extends UniDbTable {
    private static final String tableName = "unit";
    /**
     * unit_id is the primary key, so the REPLACE in setUnit removes any row with the same id
     * before inserting. sort orders siblings in SELECT_CHILDREN.
     */
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "unit_id INTEGER PRIMARY KEY, "
            + "unit_name TEXT, "
            + "unit_parent_id INTEGER, "
            + "subject_id INTEGER, "
            + "img_id INTEGER, "
            + "important_level INTEGER, "
            + "sort INTEGER, "
            + "unit_count INTEGER, "
            + "kp_count INTEGER, "
            + "flag INTEGER, "
            + "degree INTEGER)";
    private static final int tableVersion = 1;
    /**
     * Matching both subject_id and unit_parent_id keeps one subject's chapters apart from
     * another's. For example, subjectId 3 with parentId 0 gives the chapters of subject 3, and
     * passing one of those chapters' ids as parentId then gives its sections.
     */
    private static final String SELECT_CHILDREN = "SELECT * FROM " + tableName
            + " WHERE subject_id = ? AND unit_parent_id = ? ORDER BY sort";

    public UnitTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * Inserts the unit or overwrites the stored one.
     */
    public void setUnit(Unit unit) {
        // Every column is bound, so a field left at its default on the Unit overwrites what was
        // stored. The values must follow the column list order exactly.
        update("REPLACE INTO " + tableName + " (unit_id,unit_name,unit_parent_id,subject_id,img_id,"
                        + "important_level,sort,unit_count,kp_count,flag,degree)"
                        + " VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] { unit.getUnit_id(),
                               unit.getUnit_name(),
                               unit.getUnit_parent_id(),
                               unit.getSubject_id(),
                               unit.getImg_id(),
                               unit.getImportant_level(),
                               unit.getSort(),
                               unit.getUnit_count(),
                               unit.getKp_count(),
                               unit.getFlag(),
                               unit.getDegree() });
    }

    /**
     * The children of a unit in sort order; parent 0 gives the subject's chapters.
     */
    public List<Unit> getListUnit(int subjectId, int parentId) {
        return query(SELECT_CHILDREN, new UnitRowMapper<Unit>() {
            @Override
            protected Unit create() {
                return new Unit();
            }
        }, new Object[] { subjectId, parentId });
    }

    /**
     * The same rows as getListUnit, as section items.
     */
    public List<SectionItemData> getListSectionData(int subjectId, int parentId) {
        return query(SELECT_CHILDREN, new UnitRowMapper<SectionItemData>() {
            @Override
            protected SectionItemData create() {
                return new SectionItemData();
            }
        }, new Object[] { subjectId, parentId });
    }

    public void deleteUnit(int unitId) {
        // The statement matches only unit_id, so a chapter's sections, whose unit_parent_id is
        // this id, stay in the table.
        update("DELETE FROM " + tableName + " WHERE unit_id = ?", new Object[] { unitId });
    }

    public void deleteUnits(int subjectId) {
        // Removes chapters and sections alike, since both carry the subject_id.
        update("DELETE FROM " + tableName + " WHERE subject_id = ?", new Object[] { subjectId });
    }

    /**
     * Generic over Unit subclasses: each caller supplies create() for the object to fill, and
     * mapRow sets the same columns on it. A column missing from the cursor reads as 0 or null
     * through CursorUtil.
     */
    private abstract static class UnitRowMapper<T extends Unit> implements RowMapper<T> {
        protected abstract T create();

        @Override
        public T mapRow(Cursor cursor) {
            T unit = create();
            unit.setUnit_id(CursorUtil.getIntByColumnName(cursor, "unit_id"));
            unit.setUnit_name(CursorUtil.getStringByColumnName(cursor, "unit_name"));
            unit.setUnit_parent_id(CursorUtil.getIntByColumnName(cursor, "unit_parent_id"));
            unit.setSubject_id(CursorUtil.getIntByColumnName(cursor, "subject_id"));
            unit.setImg_id(CursorUtil.getIntByColumnName(cursor, "img_id"));
            unit.setImportant_level(CursorUtil.getIntByColumnName(cursor, "important_level"));
            unit.setSort(CursorUtil.getIntByColumnName(cursor, "sort"));
            unit.setUnit_count(CursorUtil.getIntByColumnName(cursor, "unit_count"));
            unit.setKp_count(CursorUtil.getIntByColumnName(cursor, "kp_count"));
            unit.setFlag(CursorUtil.getIntByColumnName(cursor, "flag"));
            unit.setDegree(CursorUtil.getIntByColumnName(cursor, "degree"));
            return unit;
        }
    }
}
