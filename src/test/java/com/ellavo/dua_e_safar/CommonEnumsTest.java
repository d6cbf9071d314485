/*
 * Checks that CurrentFragmentEnum maps pager positions 0 to 3 to the Arabic, Transliteration,
 * English and Urdu pages and their titles, and that positions outside that range resolve to the
 * Arabic page.
 */
package com.ellavo.dua_e_safar;

import static org.junit.Assert.assertEquals;

import com.ellavo.dua_e_safar.CommonEnums.CurrentFragmentEnum;

import org.junit.Test;

public class CommonEnumsTest {
    @Test
    public void positionsMapToLanguagesAndTitles() {
        CurrentFragmentEnum[] pages = {CurrentFragmentEnum.eArabicFragment,
                CurrentFragmentEnum.eTransliterationFragment, CurrentFragmentEnum.eEnglishFragment,
                CurrentFragmentEnum.eUrduFragment};
        String[] titles = {"Arabic", "Transliteration", "English", "Urdu"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], CurrentFragmentEnum.getCurrentEnum(i));
            assertEquals(titles[i], CurrentFragmentEnum.getEnumTitle(pages[i]));
        }
    }

    @Test
    public void otherPositionsFallBackToArabic() {
        assertEquals(CurrentFragmentEnum.eArabicFragment, CurrentFragmentEnum.getCurrentEnum(-1));
        // Both edges are probed: -1 just below the first position and 4 just past the last.
        assertEquals(CurrentFragmentEnum.eArabicFragment, CurrentFragmentEnum.getCurrentEnum(4));
    }
}
