/*
 * Checks three small helpers: ZipHelper's compress-and-Base64 round trip, the bit flags of
 * YDLogStat, and the name lookup for assistant function ids, including an unknown one.
 */
package org.egret.launcher.king4399;

import static org.junit.Assert.*;

import com.lanvelor.fnsdk.platform.YDLogStat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    @Test
    public void zipRoundTripAndBadInput() {
        ZipHelper zip = new ZipHelper();
        // The text holds non-ASCII characters, so the round trip also covers how characters are
        // encoded.
        String text = "{\"msg\":\"你好 zip\"}";
        String packed = zip.compressZipBase64(text);
        assertNotEquals(text, packed);
        assertEquals(text, zip.decompressZipBase64(packed));
        // Input that decompressZipBase64 cannot unpack is expected to throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> zip.decompressZipBase64("bm90IHppcA=="));
    }

    @Test
    public void logStatFlags() {
        YDLogStat stat = new YDLogStat();
        stat.updateLogStat(YDLogStat.NEED_RE_LOG_FINISH, true);
        // Flags combine with OR. Setting FINISH again together with SELECT_SERVER keeps both set,
        // and clearing FINISH afterwards leaves SELECT_SERVER set.
        stat.updateLogStat(YDLogStat.NEED_RE_LOG_FINISH | YDLogStat.NEED_RE_LOG_SELECT_SERVER, true);
        assertTrue(stat.reLogFinish());
        assertTrue(stat.reLogSelectServer());
        assertFalse(stat.reLogCreateRole());
        stat.updateLogStat(YDLogStat.NEED_RE_LOG_FINISH, false);
        assertFalse(stat.reLogFinish());
        assertTrue(stat.reLogSelectServer());
        stat.resetLogStat();
        assertFalse(stat.reLogSelectServer());
    }

    @Test
    public void assiFuncNames() {
        assertEquals("论坛", SpecialApi4399.AssiFunc.getNameById(SpecialApi4399.AssiFunc.WEB_BBS));
        // An id with no name gives a fixed fallback text rather than null.
        assertEquals("新东西?", SpecialApi4399.AssiFunc.getNameById(9999));
    }
}
