/*
 * Reformats a phone-number field as the user types, grouping digits as 3-4-4 with spaces and
 * clearing the field once the first digits cannot start a mobile number. On each edit,
 * afterTextChanged passes the text and cursor to one reused PhoneFormatter. format() strips
 * non-digits, maps the cursor onto the spaced layout and builds the result string. The watcher
 * then writes the result back into the Editable. The mSelfChange flag stops those writes from
 * being formatted again.
 */
package com.jalroza.rawanyol.speed.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 手机号输入框文字变换监听。<br/>
 * 会在三位数和七位数后面自动插入空格，方便用户输入
 */
public class PhoneNumberWatcher implements TextWatcher {
    private final EditText mEditText;
    private final PhoneFormatter mFormatter;
    /**
     * Set only while this watcher rewrites the Editable, because clear() and insert() fire
     * afterTextChanged again on this same watcher; without it each rewrite would re-enter and
     * format recursively.
     */
    private boolean mSelfChange;

    public PhoneNumberWatcher(EditText editText) {
        mEditText = editText;
        mFormatter = PhoneFormatter.get();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text needs no formatting, and clearing an invalid number leads here too, so the
        // field is not rewritten again.
        if (mSelfChange || TextUtils.isEmpty(s)) {
            return;
        }
        final String text = s.toString();
        final int cursor = mEditText.getSelectionStart();
        mFormatter.format(text, cursor);
        // Example: typing "125" gives three digits not starting with 1 and 3 to 9, so the whole
        // field is emptied and the cursor goes to 0.
        if (mFormatter.isInValid()) {
            // 无效的手机号码，清空输入框
            mSelfChange = true;
            s.clear();
            mEditText.setSelection(0);
            mSelfChange = false;
        } else {
            // 替换成加空格的格式
            mSelfChange = true;
            // The whole text is replaced, not patched, so pasted text or deleted spaces are always
            // rebuilt from the digits alone. For example, "13812" typed with the cursor at the end
            // becomes "138 12" with the cursor at 6.
            s.clear();
            s.insert(0, mFormatter.formatted);
            mEditText.setSelection(mFormatter.cursor);
            mSelfChange = false;
        }
    }

    /**
     * Strips the spaces, and any other non-digits, from the current field text, so callers get at
     * most 11 digits once the formatter has run.
     */
    public String getDigits() {
        return PhoneFormatter.removeNonDigits(mEditText.getText().toString());
    }

    public boolean isValid() {
        return PhoneFormatter.isValid(getDigits());
    }

    /**
     * Holds the result of the last format() call in its public fields, so read them only after
     * calling format(), and expect the next call to overwrite them.
     */
    public static class PhoneFormatter {
        private static final String nonDigitPattern = "[^\\d]+";
        private static final String phoneStart = "^1[3-9]";
        private static final Pattern phoneStartPattern = Pattern.compile(phoneStart);
        private static final Pattern phonePattern = Pattern.compile(phoneStart + "\\d{9}");
        private static final String separator = " ";
        public String original;
        public int originalCursor;
        public String digits;
        public String formatted;
        public int cursor;

        public static PhoneFormatter get() {
            return new PhoneFormatter();
        }

        public PhoneFormatter format(String original, int originalCursor) {
            this.original = original;
            this.originalCursor = originalCursor;
            format();
            return this;
        }

        private void format() {
            digits = removeNonDigits(original);
            calculateCursor();
            formatText();
        }

        private void formatText() {
            // 13 is the longest result: 11 digits plus two separators.
            StringBuilder stringBuilder = new StringBuilder(13);
            int length = digits.length();
            if (length <= 3) {
                stringBuilder.append(digits);
            } else {
                stringBuilder.append(digits.substring(0, 3));
                stringBuilder.append(separator);
                if (length <= 7) {
                    stringBuilder.append(digits.substring(3));
                } else {
                    stringBuilder.append(digits.substring(3, 7));
                    stringBuilder.append(separator);
                    // Digits past the eleventh are dropped. For example, "13812345678901" becomes
                    // "138 1234 5678".
                    if (length > 11) length = 11;
                    stringBuilder.append(digits.substring(7, length));
                }
            }
            formatted = stringBuilder.toString();
        }

        private void calculateCursor() {
            // originalCursor must lie between 0 and original's length, or substring throws.
            String beforeCursor = original.substring(0, originalCursor);
            if (TextUtils.isEmpty(beforeCursor)) {
                cursor = 0;
                return;
            }
            String beforeCursorDigits;
            if (!TextUtils.isDigitsOnly(beforeCursor)) {
                beforeCursorDigits = removeNonDigits(beforeCursor);
            } else {
                beforeCursorDigits = beforeCursor;
            }
            // The cursor's place counts only the digits before it, then shifts past any spaces
            // before it. Five digits before the cursor give 5+1=6. Nine digits give 9+2=11.
            // Exactly three digits stay at 3, which puts the cursor before the first space. The
            // value is capped at 11 digits, the same cap that formatText applies.
            cursor = beforeCursorDigits.length();
            if (cursor > 11) {
                cursor = 11;
            }
            if (cursor > 7) {
                cursor += 2;
            } else if (cursor > 3) {
                cursor += 1;
            }
        }

        /**
         * The pattern is anchored only at the start, so it checks that the digits open with 1,
         * then 3 to 9, then nine more digits.
         */
        public static boolean isValid(String digits) {
            return !TextUtils.isEmpty(digits) && phonePattern.matcher(digits).find();
        }

        public static String removeNonDigits(String text) {
            return TextUtils.isEmpty(text) ? "" : text.replaceAll(nonDigitPattern, "");
        }

        public boolean isInValid() {
            // Waits for a third digit before judging, so "12" is still allowed, but "125" and
            // "023" are invalid; empty input is never invalid.
            return !TextUtils.isEmpty(digits) && digits.length() > 2 && !phoneStartPattern.matcher(digits).find();
        }
    }
}
