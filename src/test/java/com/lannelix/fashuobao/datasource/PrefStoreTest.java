package com.lannelix.fashuobao.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannelix.fashuobao.logic.UserLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login, subject and show-once rules the screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {

    @Test
    public void loggingOutForgetsTheUserButNotTheSubject() {
        PrefStore prefs = DataSource.getInstance().getPrefStore();
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        prefs.saveCurrentLoginUserId(42);
        prefs.saveSid("s-42");
        prefs.saveUserName("13800000000");
        prefs.saveCurrentSubjectId(32);
        prefs.setAliasSeted(true);
        assertEquals(42, UserLogic.getInstance().getLoginUserId());

        prefs.cleanUserAuthInfo();
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        assertEquals("", prefs.getSid());
        assertEquals("", prefs.getUserName());
        assertFalse(prefs.isAliasSeted());
        assertEquals(32, prefs.getCurrentSubjectId());
    }

    @Test
    public void paperCountsBelongToTheCurrentSubject() {
        PrefStore prefs = PrefStore.getInstance();
        prefs.savePaperCount(32, 0, 3);
        prefs.savePaperCount(32, 1, 5);
        prefs.saveCurrentSubjectId(32);
        assertEquals(3, prefs.getPaperCount(0));
        assertEquals(5, prefs.getPaperCount(1));
        prefs.saveCurrentSubjectId(33);
        assertEquals(0, prefs.getPaperCount(0));
    }

    @Test
    public void guidesShowOnce() {
        PrefStore prefs = PrefStore.getInstance();
        assertTrue(prefs.getGuideFirstLogin());
        assertTrue(prefs.getIfNeedShowGuideDialog());
        prefs.saveIfNeedShowGuideDialog(false);
        assertFalse(prefs.getIfNeedShowGuideDialog());
        assertTrue(prefs.getIfNeedShowTwoGuideDialog());
    }
}
