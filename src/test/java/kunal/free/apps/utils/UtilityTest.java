/*
 * Plain JUnit tests, with no Android runner, for Utility's byte formatting, its loose integer
 * conversion and its day-start timestamps.
 */
package kunal.free.apps.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules that the usage figures and stored rows rest on. */
public class UtilityTest {
    @Test
    public void amountsInBinaryUnits() {
        // Units step by 1024, so 512 bytes is half a KB, and whole values print without a decimal,
        // as 1MB shows. Zero reads Not Used and negatives give null, so callers must handle null.
        assertEquals("0.5KB", Utility.getConvertedKBMbGBData(512));
        assertEquals("1.5KB", Utility.getConvertedKBMbGBData(1536));
        assertEquals("1MB", Utility.getConvertedKBMbGBData(1048576));
        assertEquals("1.5GB", Utility.getConvertedKBMbGBData(1610612736L));
        assertEquals("Not Used", Utility.getConvertedKBMbGBData(0));
        assertNull(Utility.getConvertedKBMbGBData(-1));
    }

    @Test
    public void toIntegerOfEachKind() {
        // Null becomes 0, but unparsable text or an unknown type gives null. "-3.9" shows that
        // fractional text is cut toward zero, not rounded.
        assertEquals(Integer.valueOf(0), Utility.toInteger(null));
        assertEquals(Integer.valueOf(3), Utility.toInteger(3L));
        assertEquals(Integer.valueOf(-3), Utility.toInteger("-3.9"));
        assertNull(Utility.toInteger("abc"));
        assertNull(Utility.toInteger(new Object()));
    }

    @Test
    public void localMidnightDaysBack() {
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, -2);
        long got = Utility.getTimeInMillisfromStart(2);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(got);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        // All four fields are non-negative, so a zero sum means the time is exactly local
        // midnight.
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY) + at.get(Calendar.MINUTE) + at.get(Calendar.SECOND) + at.get(Calendar.MILLISECOND));
    }
}
