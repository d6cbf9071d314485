/*
 * Names the four language pages and converts between pager positions, page kinds and display
 * titles; input that matches no case falls back to Arabic.
 */
package com.ellavo.dua_e_safar;

public class CommonEnums {
    public enum CurrentFragmentEnum
    {
        eArabicFragment,
        eUrduFragment,
        eEnglishFragment,
        eTransliterationFragment;
        public static String getEnumTitle(CurrentFragmentEnum cfe){
            // Each constant has a case, so the final return only satisfies the compiler.
            switch(cfe)
            {
                case eArabicFragment: return "Arabic";
                case eTransliterationFragment:return "Transliteration";
                case eEnglishFragment:return "English";
                case eUrduFragment : return "Urdu";
            }
            return "Arabic";
        }
        // Maps a pager position to the fragment shown at that position
        public static CurrentFragmentEnum getCurrentEnum(int position)
        {
            // Pager order is Arabic, Transliteration, English, Urdu, unlike the declaration order,
            // so ordinal() cannot replace this mapping; position 5 gives Arabic.
            switch(position)
            {
                case 0:
                    return eArabicFragment;
                case 1:
                    return eTransliterationFragment;
                case 2:
                    return eEnglishFragment;
                case 3:return eUrduFragment;
            }
            return eArabicFragment;
        }
    }
}
