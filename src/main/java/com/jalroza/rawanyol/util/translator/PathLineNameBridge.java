/*
 * Recognises a bridge name in Chinese text and builds a display name from the part before the
 * bridge word and the bridge word itself, separated by a space.
 */
package com.jalroza.rawanyol.util.translator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathLineNameBridge extends PathLineName {
    String base;
    String suffix;
    StringBuilder ug;

    public PathLineNameBridge() {
        setType(Type.BRIDGE);
    }

    public PathLineName constructName() {
        // match() never reaches this, since group 1 always holds two or more characters.
        if (isEmpty(base)) {
            return null;
        }
        ug = new StringBuilder();
        ug.append(base);
        appendTranslation(suffix);
        return setName(ug.toString());
    }

    public static PathLineNameBridge match(String s) {
        // Group 1 needs at least two characters and is lazy, so for 长江大桥 it takes 长江 and group 2
        // takes 大桥, giving the name 长江 大桥.
        Pattern p = Pattern.compile("(...*?)((立交|大|)桥)");
        Matcher m = p.matcher(s);
        if (m.find()) {
            PathLineNameBridge bridge = new PathLineNameBridge();
            bridge.base = m.group(1);
            bridge.suffix = m.group(2);
            bridge.constructName();
            return bridge;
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
