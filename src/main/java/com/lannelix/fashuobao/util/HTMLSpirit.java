/*
 * Script and style blocks are removed first together with their contents, then all other tags.
 * Five entities are then decoded and whitespace is collapsed.
 */
package com.lannelix.fashuobao.util;

/**
 * Turns question HTML into plain text for list titles.
 */
public class HTMLSpirit {

    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
        text = text.replaceAll("<[^>]*>", "");
        // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        return text.replaceAll("\\s+", " ").trim();
    }
}
