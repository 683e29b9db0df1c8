/*
 * Parses a Chinese distance phrase such as 一点五公里, 五百米 or 3公里 into a lead part, a tail part and a
 * kilometre flag, then turns them into a rounded value with a unit. The constructor tries the
 * Chinese-numeral pattern first and the digit pattern only if that fails. The regex helpers are
 * field initialisers, so they exist before the constructor body runs. getRound must be called
 * before getRoundUnit, because getRound is the only place that sets the round unit.
 */
package com.jalroza.rawanyol.util;

import android.text.TextUtils;

import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.util.translator.PatternIndex;

public class DistanceWithUnit {
    private static final char CN_TWO = '二';
    private static final char CN_TWO_ALT = '两';

    public static final String CN_DISTANCE_PATTERN = "(([一二三四五六七八九十两]+)点)?([一二三四五六七八九十百千两零]+)(米|公里)(内|处|后)?";
    public static final String NUMBER_DISTANCE_PATTERN = "(\\d+)(公里|km|KM)(内|处|后)?";
    public static final String M = "m";
    public static final String MI = "\u7c73";
    public static final String KM = "km";

    private final String mCn;

    private String mLeadCn;
    private String mTailCn;
    private String mUnitCn;

    private boolean mIsMatch;
    /**
     * km unit
     */
    private boolean mIsKm;
    private int mLead;
    private int mTail;
    private String mRoundUnit;

    /**
     * Groups 2, 3 and 4 of the pattern reach the consumer in match() as groups[0], [1] and [2]:
     * the digits before 点, the digits after it (or the whole number), and the unit.
     */
    private PatternIndex mCnPatternIndex = new PatternIndex(CN_DISTANCE_PATTERN, new int[]{2, 3, 4});
    private PatternIndex mNumberPatternIndex = new PatternIndex(NUMBER_DISTANCE_PATTERN, new int[]{1, -1, 2});
    private PatternIndex mCnIntPatternIndex = new PatternIndex("(([一二三四五六七八九])千)?(([一二三四五六七八九])百|零)?(([一二三四五六七八九])十|零)?([一二三四五六七八九])?",
            new int[]{2, 4, 6, 7});
    private CnIntConsumer mCnIntConsumer = new CnIntConsumer();

    public DistanceWithUnit(String cn) {
        mCn = cn;

        mIsMatch = match();
        if (mIsMatch) {
            parse();
        } else {
            // Digit input such as 12km has no fractional part, and every unit this pattern accepts
            // is kilometres, so mIsKm is set unconditionally.
            mIsMatch = mNumberPatternIndex.match(mCn, (groups) -> {
                mLead = Util.parseInt(groups[0]);
                mIsKm = true;
            });
        }
    }

    private void parse() {
        if (!TextUtils.isEmpty(mLeadCn)) {
            mLead = cnToInt(mLeadCn);
        }
        mTail = cnToInt(mTailCn);
        mIsKm = !MI.equals(mUnitCn);
    }

    private int cnToInt(String cn) {
        // A bare ten ("十", "十五") is read as "一十", since the integer pattern needs a tens digit.
        if (cn.startsWith("十")) cn = "一" + cn;
        if (mCnIntPatternIndex.match(cn, mCnIntConsumer)) {
            return mCnIntConsumer.getInt();
        }
        return 0;
    }

    private boolean match() {
        return mCnPatternIndex.match(mCn, (groups) -> {
            // 两 is folded into 二 because the integer pattern in cnToInt only accepts 二 as the
            // digit two.
            mLeadCn = ("" + groups[0]).replace(CN_TWO_ALT, CN_TWO);
            mTailCn = ("" + groups[1]).replace(CN_TWO_ALT, CN_TWO);
            mUnitCn = groups[2];
        });
    }

    public boolean isMatch() {
        return mIsMatch;
    }

    public int getRound() {
        // Example: 一点五公里 gives lead 1 and tail 5, so 1*1000 + 5*100 = 1500 metres.
        if (mLead == 1 && mTail > 0 && mIsKm) {
            // 一点五
            mRoundUnit = M;
            return mLead * 1000 + mTail * 100;
        } else if (mLead >= 1 && mIsKm) {
            // 两公里, 1公里
            mRoundUnit = KM;
            // Rounds half up on the first decimal: 二点五公里 gives 2 + 1 = 3 km, and 三点四公里 gives 3 km.
            return mLead + (mTail < 5 ? 0 : 1);
        } else if (0 == mLead && 0 == mTail && "十".equals(mTailCn)) {
            mRoundUnit = mIsKm ? KM : M;
            return 10;
        } else {
            // Reached for whole numbers without 点; for example, 五百米 returns 500 with unit m.
            mRoundUnit = getUnit();
            return mTail;
        }
    }

    public String getRoundUnit() {
        return mRoundUnit;
    }

    public String getUnit() {
        return mIsKm ? KM : M ;
    }

    public String getUnitCn() {
        return mUnitCn;
    }

    @Override
    public String toString() {
        return "DistanceWithUnit{" +
                "mCn='" + mCn + '\'' +
                ", mLeadCn='" + mLeadCn + '\'' +
                ", mTailCn='" + mTailCn + '\'' +
                ", mUnitCn='" + mUnitCn + '\'' +
                ", mIsMatch=" + mIsMatch +
                ", mIsKm=" + mIsKm +
                ", mLead=" + mLead +
                ", mTail=" + mTail +
                ", getUnit()=" + getUnit() +
                ", getRound()=" + getRound() +
                ", mRoundUnit='" + mRoundUnit + '\'' +
                '}';
    }
}
