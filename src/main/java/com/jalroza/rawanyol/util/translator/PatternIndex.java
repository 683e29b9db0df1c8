/*
 * Pairs a compiled regex with a table that maps each output slot to a group number, and on a match
 * hands the chosen groups to a consumer.
 */
package com.jalroza.rawanyol.util.translator;

import android.text.TextUtils;

import com.jalroza.rawanyol.util.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternIndex {
    Pattern mPattern;
    int[] mGroupIndexes;

    public PatternIndex(String regex, int[] groupIndexes) {
        mPattern = Pattern.compile(regex);
        mGroupIndexes = groupIndexes;
    }

    public Pattern getPattern() {
        return mPattern;
    }

    public int[] getGroupIndexes() {
        return mGroupIndexes;
    }

    public int getGroupIndex(int i) {
        return mGroupIndexes[i];
    }

    /**
     * Empty or null text returns false without calling the consumer; on a match, the consumer runs
     * before true is returned.
     */
    public boolean match(String s, Consumer<String[]> consumer) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        Matcher m = mPattern.matcher(s);
        if (m.find()) {
            // For {3, -1, 1}, slot 0 gets group 3, slot 1 stays null and slot 2 gets group 1.
            String[] result = new String[mGroupIndexes.length];
            // a negative index marks a slot with no group in this pattern
            for (int i = 0; i < mGroupIndexes.length; i++) {
                if (mGroupIndexes[i] > -1) {
                    result[i] = m.group(mGroupIndexes[i]);
                }
            }
            consumer.accept(result);
            return true;
        }
        return false;
    }
}
