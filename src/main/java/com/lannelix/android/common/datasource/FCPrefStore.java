/*
 * Reads and writes app settings in private SharedPreferences files. Device-wide values such as the
 * device id, screen size, update-check times and cached version info go to the common file. Theme,
 * exam id, lock state and display toggles go to the per-user file. Each call fetches the
 * preferences through the application singleton and writes with commit, which blocks until the
 * file is saved. JSON-capable values pass through saveJson and innerGetJson, which treat a missing
 * key as null.
 */
package com.lannelix.android.common.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.data.VersionInfo;
import com.lannelix.android.common.exception.DecodeResponseException;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.json.IJsonable;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.util.FCLog;

public abstract class FCPrefStore extends FCStore {
	private static final String REAL_QUESTION_IS_LOCK_KEY = "real.quesstion.is.lock";
	
	private Context context;

	// stores cookie
	private final static String COOKIE_PREFS_NAME = "CookiePrefsFile";
	// stores common preferences, such as last time check update dialog.
	private final static String COMMON_PREFS_NAME = "preference.common";
	// stores preferences which are relevant to current user
	private final static String USER_PREFS_NAME = "preference.user";
	private final static String MEM_CACHE_PREFS_NAME = "mem.cache.persistence";

	private static final String DEVICE_ID_KEY = "device.id";

	private static final String FONT_SIZE_KEY = "font.size";

	private static final String LAST_TIME_CHECK_CLIENT_VERSION_KEY = "last.time.check.client.version";

	private static final String LAST_TIME_SHOW_UPDATE_DIALOG_KEY = "last.time.show.update.dialog";

	private static final String LAST_TIME_SHOW_UPDATE_NOTIFICATION_KEY = "last.time.show.update.notification";

	private static final String FLURRY_USER_INFO_KEY = "flurry.user.info";
	
	private static final String MAC_ADDRESS_KEY = "mac.address";

	private static final String SCREEN_HEIGHT_KEY = "screen.height";

	private static final String SCREEN_WIDTH_KEY = "screen.width";

	private static final String VENDOR_ACTIVE_KEY = "vendor.active";

	private static final String FLURRY_VENDOR_KEY = "flurry.vendor";

	private static final String TIME_DELTA_KEY = "time.delta";

	private static final String VERSION_INFO_KEY = "version.info";

	private static final String WINDOW_THEME_KEY = "window.theme";
	
	private static final String USER_EXAM_ID_KEY = "user.exam.id";

	/**
	 * A null value deletes the key rather than storing text, so innerGetJson later finds no key
	 * and returns null.
	 */
	private void saveJson(SharedPreferences preference, String key,
			IJsonable value) {
		SharedPreferences.Editor editor = preference.edit();
		if (value == null) {
			// save as null
			editor.remove(key).commit();
		} else {
			editor.putString(key, value.writeJson()).commit();
		}
	}

	/**
	 * Looked up again on each call; MODE_PRIVATE limits the file to this app.
	 */
	protected SharedPreferences commonPreference() {
		return getApp().getSharedPreferences(COMMON_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences cookiePreference() {
		return getApp().getSharedPreferences(COOKIE_PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Overrides FCStore so every preference file is opened from the application singleton.
	 */
	@Override
	protected FCApplication getApp() {
		return FCApplication.getInstance();
	}

	public String getDeviceId() {
		String deviceId = null;
		// Null until saveDeviceId has stored an id, so callers must handle a missing id.
		if (commonPreference().contains(DEVICE_ID_KEY))
			deviceId = commonPreference().getString(DEVICE_ID_KEY, null);
		return deviceId;
	}

	public int getFontSize() {
		// 16 is returned until setFontSize is first called.
		return commonPreference().getInt(FONT_SIZE_KEY, 16);
	}

	public void setFontSize(int fontSize) {
		// commit writes synchronously, so the calling thread waits for the disk write.
		commonPreference().edit().putInt(FONT_SIZE_KEY, fontSize).commit();
	}

	/**
	 * Null when the key is absent; parse failures surface as JsonException.
	 */
	protected <T extends IJsonable> T getJsonValueFromCommon(String key,
			Class<T> clz) throws JsonException {
		return innerGetJson(commonPreference(), key, clz);
	}

	protected <T extends IJsonable> T getJsonValueFromUser(String key,
			Class<T> clz) throws JsonException {
		return innerGetJson(userPreference(), key, clz);
	}

	public long getLastTimeCheckClientUpdate() {
		// 0 until setLastTimeCheckClientUpdate stores a time; the other timestamp getters below
		// use the same default.
		return commonPreference().getLong(LAST_TIME_CHECK_CLIENT_VERSION_KEY,
				0);
	}

	public void setLastTimeCheckClientUpdate(long time) {
		commonPreference().edit()
				.putLong(LAST_TIME_CHECK_CLIENT_VERSION_KEY, time).commit();
	}

	public long getLastTimeShowUpdateDialog() {
		return commonPreference().getLong(LAST_TIME_SHOW_UPDATE_DIALOG_KEY, 0);
	}

	public void setLastTimeShowUpdateDialog(long time) {
		commonPreference().edit().putLong(LAST_TIME_SHOW_UPDATE_DIALOG_KEY, time)
				.commit();
	}
	
	public long getLastTimeShowUpdateNotification() {
		return commonPreference().getLong(LAST_TIME_SHOW_UPDATE_NOTIFICATION_KEY, 0);
	}

	public void setLastTimeShowUpdateNotification(long time) {
		commonPreference().edit().putLong(LAST_TIME_SHOW_UPDATE_NOTIFICATION_KEY, time)
				.commit();
	}
	
	/**
	 * Stored under FLURRY_USER_INFO_KEY in the common file.
	 */
	public long getLastTimeStatisticsUserInfo() {
		return commonPreference().getLong(
				FLURRY_USER_INFO_KEY, 0);
	}

	public void setLastTimeStatisticsUserInfo(long time) {
		commonPreference().edit()
				.putLong(FLURRY_USER_INFO_KEY, time).commit();
	}
	
	/**
	 * Same check-then-read pattern as getDeviceId: null until saveMacAddress runs.
	 */
	public String getMacAddress() {
		String macAddress = null;
		if (commonPreference().contains(MAC_ADDRESS_KEY))
			macAddress = commonPreference().getString(MAC_ADDRESS_KEY, null);
		return macAddress;
	}

	public int getScreenHeight() {
		// The 600 height and 400 width defaults apply until setScreenHeight and setScreenWidth
		// store values.
		return commonPreference().getInt(SCREEN_HEIGHT_KEY, 600);
	}

	public void setScreenHeight(int height) {
		commonPreference().edit().putInt(SCREEN_HEIGHT_KEY, height).commit();
	}

	public int getScreenWidth() {
		return commonPreference().getInt(SCREEN_WIDTH_KEY, 400);
	}

	public void setScreenWidth(int width) {
		commonPreference().edit().putInt(SCREEN_WIDTH_KEY, width).commit();
	}
	
	public ThemePlugin.THEME getTheme() {
		// Falls back to DAY when unset; a stored string that names no THEME constant makes valueOf
		// throw IllegalArgumentException.
		return ThemePlugin.THEME.valueOf(userPreference().getString(WINDOW_THEME_KEY, ThemePlugin.THEME.DAY.name()));
	}

	public void setTheme(ThemePlugin.THEME theme) {
		// Stored by constant name, so getTheme can read it back only while that name exists in
		// THEME.
		userPreference().edit().putString(WINDOW_THEME_KEY, theme.name()).commit();
	}

	public long getTimeDelta() {
		// 0 until setTimeDelta stores a value.
		return commonPreference().getLong(TIME_DELTA_KEY, 0);
	}

	public void setTimeDelta(long delta) {
		commonPreference().edit().putLong(TIME_DELTA_KEY, delta).commit();
	}

	public String getVendorActiveReportedToFlurry() {
		// Null means no vendor string has been recorded yet; getVendorLoginReportedToFlurry
		// behaves the same for its key.
		return commonPreference().getString(VENDOR_ACTIVE_KEY, null);
	}

	public void setVendorActiveReportedToFlurry(String vendorInfo) {
		commonPreference().edit().putString(VENDOR_ACTIVE_KEY, vendorInfo)
				.commit();
	}

	public String getVendorLoginReportedToFlurry() {
		return commonPreference().getString(FLURRY_VENDOR_KEY, null);
	}

	public void setVendorLoginReportedToFlurry(String vendorInfo) {
		commonPreference().edit().putString(FLURRY_VENDOR_KEY, vendorInfo)
				.commit();
	}

	public VersionInfo getVersionInfo() {
		try {
			// A missing key gives null, and a DecodeResponseException while parsing is logged and
			// also gives null, so callers cannot tell the two cases apart.
			return getJsonValueFromCommon(VERSION_INFO_KEY, VersionInfo.class);
		} catch (DecodeResponseException e) {
			FCLog.e(this, e);
			return null;
		}
	}

	protected <T extends IJsonable> T innerGetJson(SharedPreferences preference,
			String key, Class<T> clz) throws JsonException {
		T returned = null;
		// The contains check keeps an absent key away from the JSON parser, leaving the result
		// null.
		if (preference.contains(key)) {
			returned = JsonMapper.parseJsonObject(preference.getString(key, ""), clz);
		}

		return returned;
	}

	public SharedPreferences memCachePreference() {
		return getApp().getSharedPreferences(MEM_CACHE_PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public void saveDeviceId(String deviceId) {
		commonPreference().edit().putString(DEVICE_ID_KEY, deviceId).commit();
	}

	/**
	 * Delegates to saveJson, so passing null deletes the key; saveJsonToUser does the same in the
	 * user file.
	 */
	protected void saveJsonToCommon(String key, IJsonable value) {
		saveJson(commonPreference(), key, value);
	}

	protected void saveJsonToUser(String key, IJsonable value) {
		saveJson(userPreference(), key, value);
	}
	
	public void saveMacAddress(String macAddress) {
		commonPreference().edit().putString(MAC_ADDRESS_KEY, macAddress).commit();
	}

	public void saveVersionInfo(VersionInfo version) {
		this.saveJsonToCommon(VERSION_INFO_KEY, version);
	}

	/**
	 * The theme, question lock, brightness, barrage and exam id settings of this class live in
	 * this file.
	 */
	protected SharedPreferences userPreference() {
		return getApp().getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public boolean getRealQuesstionIsLock() {
		// Defaults to true when unset, as getFollowSystemBrightness and showBarrage also do.
		return userPreference().getBoolean(REAL_QUESTION_IS_LOCK_KEY, true);
	}

	public void setRealQuesstionIsLock(boolean isLock) {
		userPreference().edit().putBoolean(REAL_QUESTION_IS_LOCK_KEY, isLock).commit();
	}
	
	private static final String FOLLOW_SYSTEM_BRIGHTNESS_KEY = "FollowSystemBrightness";
	
	public boolean getFollowSystemBrightness() {
		return userPreference().getBoolean(FOLLOW_SYSTEM_BRIGHTNESS_KEY, true);
	}
	
	public void setFollowSystemBrightness(boolean follow) {
		userPreference().edit().putBoolean(FOLLOW_SYSTEM_BRIGHTNESS_KEY, follow).commit();
	}
	
	private static final String SHOW_BARRAGE_KEY = "showBarrage";
	public boolean showBarrage() {
		return userPreference().getBoolean(SHOW_BARRAGE_KEY, true);
	}
	
	public void setShowBarrage(boolean show) {
		userPreference().edit().putBoolean(SHOW_BARRAGE_KEY, show).commit();
	}
	
	public void saveSubjectExamId(int examId) {
		userPreference().edit().putInt(USER_EXAM_ID_KEY, examId).commit();
	}
	
	public int getSubjectExamId() {
		// Both an unset key and a stored 0 return 0, so callers cannot tell them apart.
		if(userPreference().contains(USER_EXAM_ID_KEY)){
			return userPreference().getInt(USER_EXAM_ID_KEY, 0);
		}
		return 0;
	}
}
