/*
 * Helpers that interpret offline question data. Integer type codes are checked and labelled: 1 is
 * single choice, 2 is multiple choice, 3 is true/false. Option contents are also flattened into a
 * string array.
 */
package com.lannelix.fashuobao.util;

import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.data.question.Options;
import com.lannelix.fashuobao.data.question.UserAnswer;

import java.util.List;

public class QuestionUtils {

	/**
	 * Copies each option's content in list order, so result[i] matches options.get(i).
	 */
	public static String[] getOptions(final OfflineQuestion question) {
		List<Options> options = question.getOptions();
		String[] result = new String[options.size()];
		int index = 0;
		for (Options qOptions : options) {
			result[index] = qOptions.getTsi_content();
			index++;
		}
		return result;
	}

	public static boolean isUserAnswerAvailable(final UserAnswer answer) {
		return answer != null && answer.getAnswer() != null;
	}

	/**
	 * Returns a Chinese label for codes 1, 2 and 3, and an "unknown type" label for any other
	 * value.
	 */
	public static String QuestionType2Text(final int questionType) {
		String tag;
		switch (questionType) {
		case 1:
			tag = "单选题";
			break;
		case 2:
			tag = "多选题";
			break;
		case 3:
			tag = "判断题";
			break;

		default:
			tag = "未知类型";
			break;
		}
		return tag;
	}

	/**
	 * True for exactly the three codes that QuestionType2Text can name.
	 */
	public static boolean isChoiceType(final int questionType) {
		return questionType == 1
				|| questionType == 2
				|| questionType == 3;
	}

	public static boolean isMultiChoiceType(final int questionType) {
		return questionType == 2;
	}

	public static boolean isSingleChoiceType(final int questionType) {
		return questionType == 1;
	}

	public static boolean isTrueOrFalseType(final int questionType) {
		return questionType == 3;
	}
}
