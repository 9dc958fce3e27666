/*
 * Checks Language_switch strings under different default locales, restoring the locale after each
 * lookup.
 */
package com.telmerex.imusic.module.online_2;

import com.telmerex.imusic.module.online_2.view.Language_switch;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class LanguageSwitchTest {

    /**
     * The default locale is global JVM state, so it is restored in finally even when getString
     * throws.
     */
    private static String in(Locale locale, int index) {
        Locale before = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            return Language_switch.getString(index);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void stringsFollowTheLocaleWithEnglishForOthers() {
        assertEquals("Tidak\u00a0diketahui", in(new Locale("in"), 14));
        assertEquals("未知", in(Locale.CHINA, 14));
        assertEquals("加载中...", in(Locale.FRANCE, 27));
        assertEquals("Loading...", in(new Locale("in"), 27));
        // Index 9 is a format string; filled with 周 and 6 it gives the expected Chinese sentence.
        assertEquals("搜索到\"周\"相关歌曲6首", String.format(in(Locale.CHINA, 9), "周", 6));
    }
}
