/*
 * Gives a lazily created shared instance; its one other method takes a subject id and runs no
 * statements.
 */
package com.lannelix.fashuobao.logic;

public class HomeLogic extends BaseLogic {

    private static HomeLogic instance;

    public static HomeLogic getInstance() {

        if (null == instance) {
            instance = new HomeLogic();
        }
        return instance;
    }

    public void LoadHomeUnitData(int subjectId) {

    }

}
