package com.jalroza.rawanyol.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Turns four matched Chinese numeral strings into a number below 10000, one digit per place.
 */
public class CnIntConsumer implements Consumer<String[]> {
    public int thousands, hundreds, tens, ones;
    public String th, h, t, o;
    /**
     * The list index of each numeral equals its value, so the list order must not change.
     */
    private final ArrayList<String> cnIntList = new ArrayList<>(Arrays.asList("零一二三四五六七八九".split("", 0)));

    public CnIntConsumer() {
        // Some split versions put an empty string first, which would shift every index by one.
        if (cnIntList.get(0).equals("")) {
            cnIntList.remove(0);
        }
    }

    @Override
    public void accept(String[] matchResults) {
        th = matchResults[0];
        h = matchResults[1];
        t = matchResults[2];
        o = matchResults[3];
        thousands = cn2int(th);
        hundreds = cn2int(h);
        tens = cn2int(t);
        ones = cn2int(o);
    }

    private int cn2int(String s) {
        int index = cnIntList.indexOf(s);
        // Unknown or null strings count as 0.
        return index < 0 ? 0 : index;
    }

    public int getInt() {
        return thousands * 1000 + hundreds * 100 + tens * 10 + ones;
    }

    @Override
    public String toString() {
        return "CnIntConsumer{" +
                "thousands=" + thousands +
                ", hundreds=" + hundreds +
                ", tens=" + tens +
                ", ones=" + ones +
                ", th='" + th + '\'' +
                ", h='" + h + '\'' +
                ", t='" + t + '\'' +
                ", o='" + o + '\'' +
                ", cnIntList=" + cnIntList.get(0) + "," + cnIntList.get(1) + "," + cnIntList.get(2) +
                " [8]:" + cnIntList.get(8) + "," + cnIntList.get(9) + "," +
                '}';
    }

    /**
     * Splits i into its last four decimal digits; higher digits are lost and the th/h/t/o strings
     * stay as they were.
     */
    public CnIntConsumer hold(int i) {
        ones = i % 10;
        tens = d(i, 1);
        hundreds = d(i, 2);
        thousands = d(i, 3);
        return this;
    }

    @SuppressWarnings("SameParameterValue")
    public static int d(int i, int digit) {
        int place = (int) Math.pow(10, digit);
        // Digit at a decimal place, e.g. d(4321, 2) gives 43 - 4*10 = 3.
        return i / place - i / (place * 10) * 10;
    }
}
