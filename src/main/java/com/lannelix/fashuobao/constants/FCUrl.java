/*
 * Builds the server endpoint URLs used across the app. Most methods append a fixed relative path
 * to the API base, which comes from the system property "fsb.api.base" and falls back to
 * API_BASE_URL. A few endpoints read their own properties or return fixed addresses. The subject
 * and content-change endpoints switch to beta paths when the package mode is TEST. Properties are
 * read on every call, so setting one changes every later URL without caching.
 */
package com.lannelix.fashuobao.constants;

import com.lannelix.fashuobao.AppConfig;
import com.lannelix.fashuobao.UniConfig;

public class FCUrl {

	private static final int DEFAULT_PORT = 443;
	private static final String BACKUP_API_BASE_URL = "https://api2.mirror.example/";
	/**
	 * Ends with a slash, because every path appended by the getters has no leading slash.
	 */
	private static final String API_BASE_URL = "https://api2.exam.example/";

	private static final boolean ENABLE_SSL = true;

	// Alipay notify url
	public static String getAlipayNotifyUrl() {
		// Reads its own property with a fixed default; it does not use the API base.
		return System.getProperty("fsb.alipay.notify", "http://www.exam.example/alipay/notify_url.php");
	}

	// 账户相关
	public static String getLoginUrl() {
		// The base plus a relative path, for example the default base followed by "user/login".
		return getApiBaseUrl() + "user/login";
	}

	public static String getExamUrl() {
		return getApiBaseUrl() + "content/fsb/exam/getAll";
	}

	public static String getBarrageUrl() {
		// The barrage host has its own property and default, separate from the API base.
		return System.getProperty("fsb.barrage.url", "http://203.0.113.10:8083/");
	}


	public static String getImageHost() {
		return System.getProperty("fsb.image.host", "http://img1.exam.example");
	}

	public static String getSubjectUrl() {
		// The mode is looked up on each call; only TEST mode gets the beta subject list, and every
		// other mode gets the normal one.
		if (AppConfig.getInstace().getConfig().getMode() == UniConfig.PackageMode.TEST) {
			return getApiBaseUrl() + "content/subject/getBetaAll";
		} else {
			return getApiBaseUrl() + "content/fsb/subject/getAll";
		}
	}

	public static String getVCodeUrl() {
		return getApiBaseUrl() + "user/vcode";
	}

	public static String getRegUrl() {
		return getApiBaseUrl() + "user/reg";
	}

	public static String getCheckPasswordUrl() {
		return getApiBaseUrl() + "user/check_passwd";
	}

	public static String getFeedbackUrl() {
		return getApiBaseUrl() + "user/feed_back/get";
	}

	public static String addFeedbackUrl() {
		return getApiBaseUrl() + "user/feed_back/add";
	}

	public static String checkAppUpdateUrl() {
		return getApiBaseUrl() + "fsb/sys/update";
	}

	public static String getMessageApiUrl() {
		return getApiBaseUrl() + "fsb/user/message/get";
	}

	public static String findPasswordUrl() {
		return getApiBaseUrl() + "user/find_passwd";
	}

	public static String bindAccountUrl() {
		return getApiBaseUrl() + "user/bind_account";
	}

	public static String getContentChangeUrl() {
		// Follows the same TEST-mode switch as getSubjectUrl, so both beta endpoints change
		// together.
		if (AppConfig.getInstace().getConfig().getMode() == UniConfig.PackageMode.TEST) {
			return getApiBaseUrl() + "content/version/getBetaChange";
		} else {
			return getApiBaseUrl() + "content/version/getChange";
		}
	}

	public static String getQuestionFeedbackUrl() {
		return getApiBaseUrl() + "user/checkout_question/save";
	}

	public static String uploadFileApi() {
		return getApiBaseUrl() + "user/picture";
	}

	public static String feedbackGetApi() {
		return getApiBaseUrl() + "user/checkout_question/subject";
	}

	public static String setAliasApi() {
		return getApiBaseUrl() + "user/alias";
	}

	public static String getUploadUserDataApi() {
		return getApiBaseUrl() + "sync/put";
	}

	public static String getUserDataApiUrl() {
		return getApiBaseUrl() + "sync/get";
	}

	public static String getCheckUserDataUpdateApiUrl() {
		return  getApiBaseUrl() + "sync/detection";
	}

	public static String logoutUrl() {
		return getApiBaseUrl() + "user/loginout";
	}

	public static String getProductApiUrl() {
		return getApiBaseUrl() + "product/get";
	}

	public static String getExamProductApiUrl() {
		return getApiBaseUrl() + "fsb/exam/getProduct";
	}

	public static String getOrderApiUrl() {
		return getApiBaseUrl() + "order/get";
	}

	public static String getInitDatasUrl() {
		return getApiBaseUrl() + "content/paper/getLists";
	}

	public static String addCommentsUrl() {
		return getApiBaseUrl() + "comment/point/add";
	}

	public static String getCommentsUrl() {
		return getApiBaseUrl() + "comment/point/get";
	}

	public static String getCommentsLikeUrl() {
		return getApiBaseUrl() + "comment/point/like";
	}

	public static String informUrl() {
		return getApiBaseUrl() + "comment/point/inform";
	}

	public static String getCommentsCountUrl() {
		return getApiBaseUrl() + "comment/point/count";
	}

	public static String getInvestigateUrl() {
		// A fixed address with no property override.
		return "http://www.wenjuan.com/s/BRJv2i/";
	}

	public static String sendBarrageUrl() {
		// Posting a barrage goes through the API base, not through getBarrageUrl.
		return getApiBaseUrl() + "danmu/add";
	}

	public static String teacherInfoUrl() {
		return getApiBaseUrl() + "teacher/get";
	}

	public static String getSalesPromotionUrl() {
		return getApiBaseUrl() + "activity/setting/get";
	}

	public static String getSubjectStatusUrl() {
		return getApiBaseUrl() + "user/subject/get";
	}

	public static String getQuerySSOInfoUrl() {
		return getApiBaseUrl() + "user/auth";
	}

	public static String getBindPlatformUrl() {
		return getApiBaseUrl() + "user/bind";
	}

	/**
	 * System.getProperty returns the default when the property is unset. An override must end in
	 * "/", or the joined paths will run together.
	 */
	private static String getApiBaseUrl() {
		return System.getProperty("fsb.api.base", API_BASE_URL);
	}

}
