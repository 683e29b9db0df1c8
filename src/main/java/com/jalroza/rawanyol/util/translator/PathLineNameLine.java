/*
 * Recognises ring and line route names ending in 线, optionally with 环 and a compass direction
 * before it, and builds a space-separated display name from the parts.
 */
package com.jalroza.rawanyol.util.translator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathLineNameLine extends PathLineName {
    String base;
    String direction;
    String suffix;
    StringBuilder ug;

    public PathLineNameLine() {
        setType(Type.ROAD);
    }

    /**
     * Unlike the other name types, an empty base is allowed; the direction, or with no direction
     * the suffix, then starts the name without a leading space.
     */
    public PathLineName constructName() {
        ug = new StringBuilder();
        if (!isEmpty(base)) {
            ug.append(base);
        }
        appendTranslation(direction, isEmpty(base) ? "" : " ");
        // The suffix needs a space only if something was appended before it, which the length of
        // ug shows.
        appendTranslation(suffix, ug.length() == 0 ? "" : " ");
        return setName(ug.toString());
    }

    public static PathLineNameLine match(String s) {
        // Group 1 is lazy, so find() takes the shortest prefix before the optional direction. 二环线
        // gives base 二 and suffix 环线, named 二 环线; 东线 gives an empty base and direction 东, named 东
        // 线.
        Pattern p = Pattern.compile("(.*?)?(东|南|西|北)?(环?线)");
        Matcher m = p.matcher(s);
        if (m.find()) {
            PathLineNameLine line = new PathLineNameLine();
            line.base = m.group(1);
            line.direction = m.group(2);
            line.suffix = m.group(3);
            line.constructName();
            return line;
        }
        return null;
    }

    private PathLineName appendTranslation(String s) {
        return appendTranslation(s, " ");
    }

    private PathLineName appendTranslation(String s, String prefix) {
        if (!isEmpty(s)) {
            ug.append(prefix).append(translate(s));
        }
        return this;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private String translate(String s) {
        return s;
    }
}
