/*
 * Checks PhoneNumberWatcher on a bare EditText: typed digits are grouped 3-4-4 with spaces,
 * exactly eleven digits are valid, and a prefix that cannot begin a mobile number is cleared. A
 * second watcher, never attached, reads the same field to report the digits and validity.
 */
package com.jalroza.rawanyol.speed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone field of the SMS login: formatting as typed, validation, and clearing a wrong start. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberWatcherTest {

    private EditText field() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new PhoneNumberWatcher(editText));
        return editText;
    }

    @Test
    public void formatsAsTypedAndValidatesElevenDigits() {
        EditText editText = field();
        PhoneNumberWatcher watcher = new PhoneNumberWatcher(editText);
        editText.append("1381234");
        assertEquals("138 1234", editText.getText().toString());
        assertFalse(watcher.isValid());
        // Six more digits would make twelve, but the field keeps only eleven, so the last one is
        // dropped.
        editText.append("567899");
        assertEquals("138 1234 5678", editText.getText().toString());
        assertEquals("13812345678", watcher.getDigits());
        assertTrue(watcher.isValid());
    }

    @Test
    public void clearsANumberThatCannotBeAMobile() {
        EditText editText = field();
        editText.append("12");
        assertEquals("12", editText.getText().toString());
        // "12" stays, but "123" is cleared as a prefix no mobile number can have.
        editText.append("3");
        assertEquals("", editText.getText().toString());
    }
}
