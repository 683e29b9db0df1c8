/*
 * Recognises highway and graded road names by trying two patterns in turn on a shared instance.
 * Each PatternIndex match passes its groups to mConsumer, which stores a new instance with the
 * built name in matcherResult. withPattern() then reads that field, so the consumer must run
 * before match() returns.
 */
package com.jalroza.rawanyol.util.translator;

import com.jalroza.rawanyol.util.Consumer;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class PathLineNameGSXYQ extends PathLineName {
    private static PathLineNameGSXYQ sThis = new PathLineNameGSXYQ();
    String base;
    String highway;
    String road;
    StringBuilder ug;
    PathLineNameGSXYQ matcherResult;
    Consumer<String[]> mConsumer = groups -> {
        matcherResult = new PathLineNameGSXYQ();
        matcherResult.base = groups[0];
        matcherResult.highway = groups[1];
        matcherResult.road = groups[2];
        matcherResult.constructName();
    };

    ArrayList<PatternIndex> mPatternIndices;

    public PathLineNameGSXYQ() {
        setType(Type.ROAD);
        mPatternIndices = new ArrayList<>();
        // Slots are base, highway and road. For 京沪高速 this gives base 京沪 and highway 高速, named 京沪
        // 高速; for G107国道 road is also 国道, so the name becomes 国道G107.
        mPatternIndices.add(new PatternIndex("(..+)?(((国|省|县|乡|村)道)|高速)", new int[]{1, 2, 3}));
        // Road type first, then the rest: 国道107 gives base 107 with no highway, named 国道107.
        // Pattern 0 also matches this text, but with an empty base.
        mPatternIndices.add(new PatternIndex("((国|省|县|乡|村)道)(..+)", new int[]{3, -1, 1}));
    }

    public static PathLineNameGSXYQ getInstance() {
        return sThis;
    }

    public PathLineName constructName() {
        if (isEmpty(base)) {
            return null;
        }
        ug = new StringBuilder();
        // A road type goes in front of the base with no space; otherwise the highway word follows
        // the base after a space.
        if (!isEmpty(road)) {
            appendTranslation(road, "");
            ug.append(base);
        } else {
            ug.append(base);
            appendTranslation(highway);
        }
        return setName(ug.toString());
    }

    public static PathLineNameGSXYQ match(String s) {
        PathLineNameGSXYQ result = getInstance().withPattern(s, 0);
        if (result == null) {
            result = getInstance().withPattern(s, 1);
        }
        return result;
    }

    private PathLineNameGSXYQ withPattern(String s, int patternIndex) {
        // A match with no base builds no name, so the next pattern is tried.
        return mPatternIndices.get(patternIndex).match(s, mConsumer) && matcherResult.name != null ? matcherResult : null;
    }

    private String group(Matcher m, int patIndex, int gi) {
        int i = mPatternIndices.get(patIndex).getGroupIndexes()[gi];
        return i == -1 ? null : m.group(i);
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
