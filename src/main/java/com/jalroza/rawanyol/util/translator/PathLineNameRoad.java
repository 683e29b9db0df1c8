/*
 * Splits a Chinese street name into base, direction, road kind and an optional side or branch tail
 * with one regex. It then joins the parts with spaces into the display name, writing a branch
 * number as digits.
 */
package com.jalroza.rawanyol.util.translator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathLineNameRoad extends PathLineName {
    String base;
    String direction;
    String road;
    String side;
    String branchDirection;
    String branchHalf;
    String branchNumber;
    String branchStreet;
    StringBuilder ug;

    public PathLineNameRoad() {
        setType(Type.ROAD);
    }

    public static PathLineNameRoad match(String s) {
        // Group 1 is one character followed by at least one that is not a direction, 路 or a comma,
        // so 新华中路 gives base 新华, direction 中 and road 路.
        Pattern p = Pattern.compile("(.[^东,南,西,北,中,路]+)(东|南|西|北|中)?" // 普通路名(后面可能有方向 可选) 如 新华中路
                + "(路|街)" // 街路区别 XX街 或者 XX路
                + "((主路|辅路)|" // 有/无主辅路
                + "((东|南|西|北)((半截|延)|" // 半截或者延伸 ..路东路半截/延伸 或者 ..路南延伸
                + "((.+)?(巷)))))?"); // 号码巷 如 ..路南两条巷
        Matcher m = p.matcher(s);
        if (m.find()) {
            PathLineNameRoad roadName = new PathLineNameRoad();
            // Group numbers follow the nesting in the pattern; groups 4, 6, 8 and 10 only wrap
            // alternatives and are not stored.
            roadName.base = m.group(1);
            roadName.direction = m.group(2);
            roadName.road = m.group(3);
            roadName.side = m.group(5);
            roadName.branchDirection = m.group(7);
            roadName.branchHalf = m.group(9);
            roadName.branchNumber = m.group(11);
            roadName.branchStreet = m.group(12);
            roadName.constructName();
            return roadName;
        }
        return null;
    }

    public PathLineName constructName() {
        if (isEmpty(base)) {
            return null;
        }
        ug = new StringBuilder();
        ug.append(base);
        appendTranslation(direction);
        appendTranslation(road);
        // A side such as 辅路 excludes the branch parts, since the regex takes either one or the
        // other.
        if (!isEmpty(side)) {
            appendTranslation(side);
        } else {
            appendTranslation(branchDirection);
            appendTranslation(branchHalf);
            // For 新华路南三巷 the branch number is 三 and the street is 巷, so the name ends with 南 3-巷.
            if (!isEmpty(branchStreet)) {
                ug.append(" ");
                appendNumberTranslation(branchNumber);
                appendTranslation(branchStreet, "");
            }
        }
        return setName(ug.toString());
    }

    private void appendNumberTranslation(String s) {
        if (!isEmpty(s)) {
            int num = NumberPatterns.getInstance().cnToInt(s);
            // A number that cnToInt gives as 0 is dropped along with its dash, leaving only the
            // street word.
            if (num > 0) {
                ug.append(num).append("-");
            }
        }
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
