/*
 * Converts answers between the stored comma-separated index form, int arrays and letter labels.
 * toInt and toString are inverses for well-formed input, and toLetters chains toInt and toLetter.
 * normalize returns a sorted, duplicate-free copy.
 */
package com.lannelix.fashuobao.util;

import com.lannelix.fashuobao.data.question.Answer;
import com.lannelix.fashuobao.data.question.ChoiceAnswer;

import java.util.Arrays;

/**
 * A choice is written as the comma-separated 0-based option indexes, e.g. "0,2".
 */
public class AnswerUtils {

    /**
     * "0,2" gives {0, 2}; a blank string gives an empty array.
     */
    public static int[] toInt(String s) {
        if (StringUtils.isBlank(s)) {
            return new int[0];
        }
        // Spaces around parts are trimmed, but an empty part, as in "0,,2", makes parseInt throw
        // NumberFormatException.
        String[] parts = s.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    /**
     * {0, 2} gives "0,2".
     */
    public static String toString(int[] a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(a[i]);
        }
        return sb.toString();
    }

    /**
     * 0 gives "A".
     */
    public static String toLetter(int i) {
        // Meaningful for 0 to 25; for example, 2 gives "C".
        return String.valueOf((char) ('A' + i));
    }

    /**
     * A choice "0,2" gives "AC"; no answer gives "".
     */
    public static String toLetters(Answer a) {
        // null and non-choice answers both fail the instanceof test and give "".
        if (!(a instanceof ChoiceAnswer)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i : toInt(((ChoiceAnswer) a).getChoice())) {
            sb.append(toLetter(i));
        }
        return sb.toString();
    }

    /**
     * The distinct values in ascending order: {2, 1, 2} gives {1, 2}.
     */
    public static int[] normalize(int[] a) {
        // Works on a copy, so the caller's array keeps its order.
        int[] sorted = Arrays.copyOf(a, a.length);
        Arrays.sort(sorted);
        int n = 0;
        for (int i = 0; i < sorted.length; i++) {
            // n is the write position; on sorted {1, 2, 2} it writes 1 and 2, skips the repeat,
            // and ends at n = 2.
            if (i == 0 || sorted[i] != sorted[i - 1]) {
                sorted[n++] = sorted[i];
            }
        }
        return Arrays.copyOf(sorted, n);
    }
}
