/*
 * Backs the app's settings with two preference files from FCPrefStore. userPreference holds data
 * tied to the login, and commonPreference holds flags and data shared by everyone on the device.
 * Every setter calls commit(), which writes to disk before returning and blocks the calling
 * thread. Readers supply the default for a missing key: 0, "" or false for user data, and true for
 * guide flags. Paper counts are keyed per subject and type, and the promotion is stored as JSON.
 */
package com.lannelix.fashuobao.datasource;

import com.lannelix.android.common.datasource.FCPrefStore;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.bean.SalesPromotionInfo;

/**
 * The app's preferences. Login, subject and study settings live in the user file; guide flags
 * and the promotion in the common one. Key strings are what is on disk.
 */
public class PrefStore extends FCPrefStore {
    /**
     * Renaming any of these strings orphans the value already stored under the old one.
     */
    private static final String CURRENT_LOGIN_USER_ID_KEY = "current.login.user.id";
    private static final String SID_KEY = "sid";
    private static final String USER_NAME_KEY = "user.name";
    private static final String PASSWORD_KEY = "password";
    private static final String USER_NICK_NAME_KEY = "user.nick.name";
    private static final String AVATAR_URL_KEY = "avatar.url";
    private static final String ALIAS_SETED_KEY = "alias.seted";
    private static final String CURRENT_SUBJECT_ID_KEY = "current.subject.id";
    private static final String FEEDBACK_COUNT_KEY = "feedback.count";
    private static final String TUCAO_COUNT_KEY = "tucao.count";
    private static final String BRUSH_MODE_KEY = "brush.mode";
    private static final String CHAPTER_MODE_KEY = "chapter.mode";
    private static final String UNIT_MODE_KEY = "unit.mode";
    /**
     * A prefix. getPaperCount and savePaperCount append "<subjectId>.<type>", so subject 12, type
     * 1 gives "paper.count.12.1".
     */
    private static final String PAPER_COUNT_KEY = "paper.count.";
    private static final String GUIDE_FIRST_LOGIN_KEY = "guide.first.login";
    private static final String SHOW_GUIDE_DIALOG_KEY = "show.guide.dialog";
    private static final String SHOW_TWO_GUIDE_DIALOG_KEY = "show.two.guide.dialog";
    private static final String SALES_PROMOTION_KEY = "sales.promotion";

    private static PrefStore instance;

    private PrefStore() {
    }

    /**
     * Synchronized, so concurrent first calls get the same instance.
     */
    public static synchronized PrefStore getInstance() {
        if (instance == null) {
            instance = new PrefStore();
        }
        return instance;
    }

    /**
     * 0 means nobody is logged in.
     */
    public int getCurrentLoginUserId() {
        return userPreference().getInt(CURRENT_LOGIN_USER_ID_KEY, 0);
    }

    public void saveCurrentLoginUserId(int userId) {
        userPreference().edit().putInt(CURRENT_LOGIN_USER_ID_KEY, userId).commit();
    }

    public String getSid() {
        // "" when no session is stored.
        return userPreference().getString(SID_KEY, "");
    }

    public void saveSid(String sid) {
        userPreference().edit().putString(SID_KEY, sid).commit();
    }

    public String getUserName() {
        return userPreference().getString(USER_NAME_KEY, "");
    }

    public void saveUserName(String userName) {
        userPreference().edit().putString(USER_NAME_KEY, userName).commit();
    }

    /**
     * Takes the password already hashed (hex MD5).
     */
    public void savePassword(String md5Password) {
        userPreference().edit().putString(PASSWORD_KEY, md5Password).commit();
    }

    /**
     * "" while no nickname is set.
     */
    public String getUserNickName() {
        return userPreference().getString(USER_NICK_NAME_KEY, "");
    }

    public void saveUserNickName(String nickName) {
        userPreference().edit().putString(USER_NICK_NAME_KEY, nickName).commit();
    }

    public String getAvatarUrl() {
        return userPreference().getString(AVATAR_URL_KEY, "");
    }

    public void setAvatarUrl(String url) {
        userPreference().edit().putString(AVATAR_URL_KEY, url).commit();
    }

    public boolean isAliasSeted() {
        return userPreference().getBoolean(ALIAS_SETED_KEY, false);
    }

    public void setAliasSeted(boolean seted) {
        userPreference().edit().putBoolean(ALIAS_SETED_KEY, seted).commit();
    }

    /**
     * Forgets the logged-in user: id (back to 0), session, name, password, nickname, avatar, and
     * the push alias flag, so the next user's alias is sent.
     */
    public void cleanUserAuthInfo() {
        // Removes the same keys as cleanLoginInfo plus the alias flag, in two separate commits.
        cleanLoginInfo();
        userPreference().edit().remove(ALIAS_SETED_KEY).commit();
    }

    /**
     * The session and profile of the user logged in; the push alias flag stays, so that a logout's
     * setAlias("") is skipped and only cleanUserAuthInfo opens the way for the next user's alias.
     */
    public void cleanLoginInfo() {
        // All six removals go through one editor, so a single commit writes them together. A
        // missing key reads as its default afterwards, for example 0 for the user id.
        userPreference().edit().remove(CURRENT_LOGIN_USER_ID_KEY).remove(SID_KEY)
                .remove(USER_NAME_KEY).remove(PASSWORD_KEY).remove(USER_NICK_NAME_KEY)
                .remove(AVATAR_URL_KEY).commit();
    }

    /**
     * 0 means no subject is chosen yet.
     */
    public int getCurrentSubjectId() {
        return userPreference().getInt(CURRENT_SUBJECT_ID_KEY, 0);
    }

    public void saveCurrentSubjectId(int subjectId) {
        // Stored in the user file, so each login keeps its own chosen subject.
        userPreference().edit().putInt(CURRENT_SUBJECT_ID_KEY, subjectId).commit();
    }

    /**
     * Unread feedback replies, counted up by push and reset when the chat opens.
     */
    public int getFeedbackCount() {
        return userPreference().getInt(FEEDBACK_COUNT_KEY, 0);
    }

    public void setFeedbackCount(int count) {
        userPreference().edit().putInt(FEEDBACK_COUNT_KEY, count).commit();
    }

    /**
     * Unread question-feedback replies, counted up by push and reset when the list opens.
     */
    public int getTuCaoCount() {
        return userPreference().getInt(TUCAO_COUNT_KEY, 0);
    }

    public void setTuCaoCount(int count) {
        userPreference().edit().putInt(TUCAO_COUNT_KEY, count).commit();
    }

    public boolean getBrushMode() {
        // false until a mode is saved, as for the chapter and unit modes below.
        return userPreference().getBoolean(BRUSH_MODE_KEY, false);
    }

    public void saveBrushMode(boolean mode) {
        userPreference().edit().putBoolean(BRUSH_MODE_KEY, mode).commit();
    }

    public boolean getChapterMode() {
        return userPreference().getBoolean(CHAPTER_MODE_KEY, false);
    }

    public void saveChapterMode(boolean mode) {
        userPreference().edit().putBoolean(CHAPTER_MODE_KEY, mode).commit();
    }

    public boolean getUnitMode() {
        return userPreference().getBoolean(UNIT_MODE_KEY, false);
    }

    public void saveUnitMode(boolean mode) {
        userPreference().edit().putBoolean(UNIT_MODE_KEY, mode).commit();
    }

    /**
     * Papers of the current subject of a type: 0 past exam papers, 1 mock papers.
     */
    public int getPaperCount(int type) {
        // Reads the key of the current subject, while savePaperCount takes the subject explicitly,
        // so a count saved for another subject is seen only once that subject is current. For
        // example, with current subject 12 and type 0 it reads "paper.count.12.0", or 0 when
        // nothing is stored.
        return userPreference().getInt(PAPER_COUNT_KEY + getCurrentSubjectId() + "." + type, 0);
    }

    public void savePaperCount(int subjectId, int type, int count) {
        userPreference().edit().putInt(PAPER_COUNT_KEY + subjectId + "." + type, count).commit();
    }

    /**
     * The guide and the two guide dialogs show once: each flag starts true.
     */
    public boolean getGuideFirstLogin() {
        // Kept in the common file, so once saved false the guide stays hidden for every user who
        // logs in on the device.
        return commonPreference().getBoolean(GUIDE_FIRST_LOGIN_KEY, true);
    }

    public void saveGuideFirstLogin(boolean show) {
        commonPreference().edit().putBoolean(GUIDE_FIRST_LOGIN_KEY, show).commit();
    }

    public boolean getIfNeedShowGuideDialog() {
        return commonPreference().getBoolean(SHOW_GUIDE_DIALOG_KEY, true);
    }

    public void saveIfNeedShowGuideDialog(boolean show) {
        commonPreference().edit().putBoolean(SHOW_GUIDE_DIALOG_KEY, show).commit();
    }

    public boolean getIfNeedShowTwoGuideDialog() {
        return commonPreference().getBoolean(SHOW_TWO_GUIDE_DIALOG_KEY, true);
    }

    public void saveIfNeedShowTwoGuideDialog(boolean show) {
        commonPreference().edit().putBoolean(SHOW_TWO_GUIDE_DIALOG_KEY, show).commit();
    }

    /**
     * null when none is stored or it cannot be read.
     */
    public SalesPromotionInfo getSalesPromotionInfo() {
        try {
            // getJsonValueFromCommon reports unreadable JSON as JsonException. The exception is
            // logged through FCLog before null is returned.
            return getJsonValueFromCommon(SALES_PROMOTION_KEY, SalesPromotionInfo.class);
        } catch (JsonException e) {
            FCLog.e(this, e);
            return null;
        }
    }

    public void saveSalesPromotionInfo(SalesPromotionInfo info) {
        // Kept in the common file, so the same promotion is seen whoever is logged in.
        saveJsonToCommon(SALES_PROMOTION_KEY, info);
    }
}
