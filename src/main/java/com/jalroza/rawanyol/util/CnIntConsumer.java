/*
 * Converts up to four Chinese numeral characters, for thousands, hundreds, tens and ones, into an
 * int, and can split an int back into those four digits. accept takes the four matched strings in
 * that order and maps each to its index in the digit list, where a character's position equals its
 * value. getInt then recombines the digits.
 */
package com.jalroza.rawanyol.util;

import java.util.ArrayList;
import java.util.Arrays;

public class CnIntConsumer implements Consumer<String[]> {
    public int thousands, hundreds, tens, ones;
    public String thousandsCn, hundredsCn, tensCn, onesCn;
    /**
     * Splitting on "" gives one string per character. Some Java versions put an empty string
     * first, which the constructor removes so that each index equals the digit value.
     */
    private final ArrayList<String> cnIntList = new ArrayList<>(Arrays.asList("零一二三四五六七八九".split("", 0)));

    public CnIntConsumer() {
        if (cnIntList.get(0).equals("")) {
            cnIntList.remove(0);
        }
    }

    @Override
    public void accept(String[] matchResults) {
        // The array needs at least four entries, otherwise ArrayIndexOutOfBoundsException is
        // thrown.
        thousandsCn = matchResults[0];
        hundredsCn = matchResults[1];
        tensCn = matchResults[2];
        onesCn = matchResults[3];
        thousands = cn2int(thousandsCn);
        hundreds = cn2int(hundredsCn);
        tens = cn2int(tensCn);
        ones = cn2int(onesCn);
    }

    private int cn2int(String numeral) {
        // Only the single characters in the list match. Null, multi-character strings or other
        // characters count as 0.
        int index = cnIntList.indexOf(numeral);
        return index < 0 ? 0 : index;
    }

    public int getInt() {
        // For example, 一, 二, 零, 五 gives 1000 + 200 + 0 + 5 = 1205.
        return thousands * 1000 + hundreds * 100 + tens * 10 + ones;
    }

    @Override
    public String toString() {
        return "CnIntConsumer{" +
                "thousands=" + thousands +
                ", hundreds=" + hundreds +
                ", tens=" + tens +
                ", ones=" + ones +
                ", th='" + thousandsCn + '\'' +
                ", h='" + hundredsCn + '\'' +
                ", t='" + tensCn + '\'' +
                ", o='" + onesCn + '\'' +
                ", cnIntList=" + cnIntList.get(0) + "," + cnIntList.get(1) + "," + cnIntList.get(2) +
                " [8]:" + cnIntList.get(8) + "," + cnIntList.get(9) + "," +
                '}';
    }

    /**
     * Splits number into its last four decimal digits; higher digits are lost and the numeral
     * strings stay as they were.
     */
    public CnIntConsumer hold(int number) {
        // For negative numbers, every digit comes out negative because Java's % and / keep the
        // sign.
        ones = number % 10;
        tens = digitAt(number, 1);
        hundreds = digitAt(number, 2);
        thousands = digitAt(number, 3);
        return this;
    }

    @SuppressWarnings("SameParameterValue")
    public static int digitAt(int number, int digit) {
        int place = (int) Math.pow(10, digit);
        // Digit at a decimal place, e.g. digitAt(4321, 2) gives 43 - 4*10 = 3.
        return number / place - number / (place * 10) * 10;
    }
}
