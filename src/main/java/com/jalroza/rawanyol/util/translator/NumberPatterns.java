/*
 * Converts Chinese numerals of up to two digits, with at most one 十, either to an int or to the
 * words in mCnUgMap, through one shared instance. translate() picks the path by the public mode
 * field. cnToInt() reads the digits through digitPattern and mCnNumberMap, while translateScript()
 * splits the text with scriptPattern and looks each part up in mCnUgMap. main() prints a few
 * samples in both modes.
 */
package com.jalroza.rawanyol.util.translator;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberPatterns {
    private static NumberPatterns sThis = new NumberPatterns();
    /**
     * Group 1 is a digit before 十, group 3 is 十 itself and group 4 is a digit after it; the whole
     * pattern can match an empty string.
     */
    public Pattern digitPattern = Pattern.compile("([^十]?)((十)(.?))?");
    /**
     * Group 1 takes a tens part such as 四十 or 十, or a single digit; group 2 takes the next
     * character.
     */
    public Pattern scriptPattern = Pattern.compile("([^十]?十?)(.?)");
    private HashMap<String, String> mCnUgMap = new HashMap<>();
    private HashMap<Integer, String> mNumberUgMap = new HashMap<>();
    private HashMap<String, Integer> mCnNumberMap = new HashMap<>();
    /**
     * Read by translate() on each call; main() switches it to SCRIPT, which then holds for every
     * later caller of the shared instance.
     */
    public Mode mode = Mode.DIGIT;

    private NumberPatterns() {
        prepare();
    }

    private void prepare() {
        prepareCnUg();
        prepareNumberUg();
        prepareCnNumber();
    }

    private void prepareCnNumber() {
        mCnNumberMap.put("零", 0);
        mCnNumberMap.put("一", 1);
        mCnNumberMap.put("二", 2);
        mCnNumberMap.put("三", 3);
        mCnNumberMap.put("四", 4);
        mCnNumberMap.put("五", 5);
        mCnNumberMap.put("六", 6);
        mCnNumberMap.put("七", 7);
        mCnNumberMap.put("八", 8);
        mCnNumberMap.put("九", 9);
        mCnNumberMap.put("十", 10);
        mCnNumberMap.put("二十", 20);
        mCnNumberMap.put("三十", 30);
        mCnNumberMap.put("四十", 40);
        mCnNumberMap.put("五十", 50);
        mCnNumberMap.put("六十", 60);
        mCnNumberMap.put("七十", 70);
        mCnNumberMap.put("八十", 80);
        mCnNumberMap.put("九十", 90);
    }

    private void prepareNumberUg() {
        mNumberUgMap.put(0, "نۆل");
        mNumberUgMap.put(1, "بىر");
        mNumberUgMap.put(2, "ئىككى");
        mNumberUgMap.put(3, "ئۈچ");
        mNumberUgMap.put(4, "تۆت");
        mNumberUgMap.put(5, "بەش");
        mNumberUgMap.put(6, "ئالتە");
        mNumberUgMap.put(7, "يەتتە");
        mNumberUgMap.put(8, "سەككىز");
        mNumberUgMap.put(9, "توققۇز");
        mNumberUgMap.put(10, "ئون");
        mNumberUgMap.put(20, "يىگىرمە");
        mNumberUgMap.put(30, "ئوتتۇز");
        mNumberUgMap.put(40, "قىرىق");
        mNumberUgMap.put(50, "ئەللىك");
        mNumberUgMap.put(60, "ئاتمىش");
        mNumberUgMap.put(70, "يەتمىش");
        mNumberUgMap.put(80, "سەكسەن");
        mNumberUgMap.put(90, "توقسان");
    }

    private void prepareCnUg() {
        mCnUgMap.put("零", "نۆل");
        mCnUgMap.put("一", "بىر");
        mCnUgMap.put("二", "ئىككى");
        mCnUgMap.put("三", "ئۈچ");
        mCnUgMap.put("四", "تۆت");
        mCnUgMap.put("五", "بەش");
        mCnUgMap.put("六", "ئالتە");
        mCnUgMap.put("七", "يەتتە");
        mCnUgMap.put("八", "سەككىز");
        mCnUgMap.put("九", "توققۇز");
        mCnUgMap.put("十", "ئون");
        mCnUgMap.put("二十", "يىگىرمە");
        mCnUgMap.put("三十", "ئوتتۇز");
        mCnUgMap.put("四十", "قىرىق");
        mCnUgMap.put("五十", "ئەللىك");
        mCnUgMap.put("六十", "ئاتمىش");
        mCnUgMap.put("七十", "يەتمىش");
        mCnUgMap.put("八十", "سەكسەن");
        mCnUgMap.put("九十", "توقسان");
    }

    public static NumberPatterns getInstance() {
        return sThis;
    }

    public static void main(String[] args) {
        NumberPatterns.getInstance();
        testSome();
        NumberPatterns.getInstance().mode = Mode.SCRIPT;
        testSome();
    }

    private static void testSome() {
        testFor("一");
        testFor("十");
        testFor("十二");
        testFor("三十");
        testFor("四十五");
    }

    private static void testFor(String s) {
        System.out.println(s + ": " + NumberPatterns.getInstance().translate(s));
    }

    /**
     * Returns this, so a mode change can be chained with a call on the same instance.
     */
    public NumberPatterns setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    private String translate(String s) {
        return mode == Mode.DIGIT ? String.valueOf(cnToInt(s)) : translateScript(s);
    }

    /**
     * For 四十五, base is 四十 and suffix is 五, giving the two looked-up words joined by a space; for 一
     * the suffix is empty, so the result ends with that space.
     */
    public String translateScript(String s) {
        Matcher m = scriptPattern.matcher(s);
        if (m.find()) {
            StringBuilder ug = new StringBuilder();
            String base = m.group(1);
            String suffix = m.group(2);
            if (!isEmpty(base)) {
                ug.append(mCnUgMap.get(base));
                ug.append(" ");
            }
            if (!isEmpty(suffix)) {
                ug.append(mCnUgMap.get(suffix));
            }
            return ug.toString();
        }
        return null;
    }

    public int cnToInt(String s) {
        Matcher m = digitPattern.matcher(s);
        // Because digitPattern can match empty text, find() succeeds on any input, and an empty
        // string gives 0.
        if (m.find()) {
            // at most 2 digits
            int d1 = isEmpty(m.group(1)) ? 0 : mCnNumberMap.get(m.group(1));
            int d2;
            if (isEmpty(m.group(4))) {
                d2 = 0;
            } else {
                d2 = mCnNumberMap.get(m.group(4));
            }
            // Without 十, the single digit is the ones place: 一 gives d1=1, then d2=1 and d1=0, so
            // the result is 1.
            if (isEmpty(m.group(3))) {
                d2 = d1;
                d1 = 0;
            } else {
                // there's 十 in between
                if (d1 == 0) {
                    // A leading 十 counts as one ten: 十二 gives d1=1 and d2=2, so 12, while 四十五
                    // keeps d1=4 and gives 45.
                    d1 = 1;
                }
            }
            return d1 * 10 + d2;
        }
        return 0;
    }

    private boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static enum Mode {
        DIGIT,
        SCRIPT,
    }
}
