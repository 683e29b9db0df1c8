/*
 * Splits a spoken prompt into the text before a distance, the distance itself (parsed by
 * DistanceWithUnit) and the text after it. The constructor tries the Arabic-digit pattern first
 * and falls back to the Chinese-numeral pattern. isMatch reports whether either pattern matched,
 * and the getters expose the three parts.
 */
package com.jalroza.rawanyol.tts;

import com.jalroza.rawanyol.util.DistanceWithUnit;
import com.jalroza.rawanyol.util.translator.PatternIndex;

public class TtsTextWithDistance {

    PatternIndex mPatternIndex = new PatternIndex("^(.*?)?((([一二三四五六七八九十两]+)点)?([一二三四五六七八九十百千两零]+)(米|公里)(内|处|后)?)(.*)?$", new int[]{1, 2, 8});
    PatternIndex mPatternIndexNumber = new PatternIndex("^(.*?)?((\\d+)(公里|km|KM)(内|处|后)?)([^/]*)?$", new int[]{1, 2, 6});
    private String mLead;
    DistanceWithUnit mDistanceWithUnit;
    private String mTail;
    private boolean mIsMatch;
    public static final String IGNORED_LEAD = "前方";

    public TtsTextWithDistance(String text) {
        boolean foundNumber = mPatternIndexNumber.match(text, result -> {
            mLead = result[0];
            mDistanceWithUnit = new DistanceWithUnit(result[1]);
            mTail = result[2];
        });
        // The Chinese-numeral pattern runs only when the digit pattern failed, and only that
        // branch drops a lead equal to IGNORED_LEAD. When neither pattern matches, lead, distance
        // and tail stay null.
        if (foundNumber || mPatternIndex.match(text, result -> {
            mLead = result[0];
            if (IGNORED_LEAD.equals(mLead)) {
                mLead = "";
            }
            mDistanceWithUnit = new DistanceWithUnit(result[1]);
            mTail = result[2];
        })) {
            mIsMatch = true;
        }
    }

    public boolean isMatch() {
        return mIsMatch;
    }

    public String getLead() {
        return mLead;
    }

    public DistanceWithUnit getDistanceWithUnit() {
        return mDistanceWithUnit;
    }

    public String getTail() {
        return mTail;
    }

    @Override
    public String toString() {
        return "TtsTextWithDistance{" +
                "mLead='" + mLead + '\'' +
                ", mTail='" + mTail + '\'' +
                ", mIsMatch=" + mIsMatch +
                ",\nmDistanceWithUnit=" + (mDistanceWithUnit == null ? "null" : mDistanceWithUnit.toString()) +
                '}';
    }
}
