/*
 * Pins the login input rules in StringUtils and the code extraction in SmsObserver as tables of
 * input against expected result.
 */
package com.cyderix.kaizouba.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {

    @Test
    public void phoneIsElevenDigitsFromOne() {
        // Only exactly eleven digits starting with 1 pass; a wrong first digit, ten or twelve
        // digits, a letter, the empty string and null all fail.
        assertTrue(StringUtils.isMobileNumber("13800138000"));
        assertFalse(StringUtils.isMobileNumber("23800138000"));
        assertFalse(StringUtils.isMobileNumber("1380013800"));
        assertFalse(StringUtils.isMobileNumber("138001380001"));
        assertFalse(StringUtils.isMobileNumber("1380013800a"));
        assertFalse(StringUtils.isMobileNumber(""));
        assertFalse(StringUtils.isMobileNumber(null));
    }

    @Test
    public void codeIsFourDigits() {
        // Exactly four digits pass, with a leading zero allowed; three, five, a letter or empty
        // fail.
        assertTrue(StringUtils.isFourDigitCode("0123"));
        assertFalse(StringUtils.isFourDigitCode("123"));
        assertFalse(StringUtils.isFourDigitCode("12345"));
        assertFalse(StringUtils.isFourDigitCode("12a4"));
        assertFalse(StringUtils.isFourDigitCode(""));
    }

    @Test
    public void smsCodeIsTheFourDigitRun() {
        // A four-digit run is taken from the message; an eight-digit run gives "", so a longer
        // number is not cut into a code, and a message with no digits gives "".
        assertEquals("0427", SmsObserver.extractCode("【云帆】您的验证码是0427，10分钟内有效"));
        assertEquals("", SmsObserver.extractCode("【云帆】订单20240101已发货"));
        assertEquals("", SmsObserver.extractCode("【云帆】欢迎"));
    }
}
