/*
 * Shows one language page of the dua: this one fragment class serves Arabic, transliteration,
 * English and Urdu, picking its texts and text size from the page kind stored in
 * currentFragmentEnum. On creation it inflates the layout, applies the asset typeface and shows
 * the short Arabic text. The extend checkbox and the audio image forward to the host's
 * FragmentClickListener, so setListener has to be called before either is used. The host refreshes
 * the page through updateScreenData, which sets the play icon and colour, then records the page
 * kind via setCurrentFont before setCurrentDua reads it to pick the short or extended text.
 */
package com.ellavo.dua_e_safar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.EventListener;

public class Frag1 extends Fragment {
    private View fragmentView = null;
    private Context myContext;
    private TextView textDuaDescription;
    private CheckBox extend;
    private ImageView audiop;
    private FragmentClickListener fragmentClickListener;
    /**
     * Defaults to Arabic, so until setCurrentFont runs, a checkbox toggle shows the Arabic texts
     * on any page.
     */
    private CommonEnums.CurrentFragmentEnum currentFragmentEnum = CommonEnums.CurrentFragmentEnum.eArabicFragment;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.frag1, container, false);
        // Falls back to getActivity when getContext gives null.
        myContext = getContext();
        if (myContext == null) {
            myContext = getActivity();
        }
        // init has to run first: it looks up textDuaDescription, which arabicFont then uses.
        init();
        arabicFont();
        return fragmentView;
    }

    private void arabicFont() {
        // The typeface is set once here for every page; setCurrentFont later changes only the
        // size, so non-Arabic pages keep this font too.
        Typeface type = Typeface.createFromAsset(myContext.getAssets(), "tradbdo.ttf");
        textDuaDescription.setTypeface(type);
    }

    private void init() {
        textDuaDescription = fragmentView.findViewById(R.id.textDuaDescription);
        extend = fragmentView.findViewById(R.id.extend);
        audiop = fragmentView.findViewById(R.id.audio);
        // Every page starts with the short Arabic text until updateScreenData replaces it.
        textDuaDescription.setText(myContext.getResources().getString(R.string.dua_arabic));
        extend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setCurrentDua(b);
            }
        });

        audiop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentClickListener.onDuaPlayPauseClicked();
            }
        });
    }

    private void setCurrentDua(boolean isExtended) {
        // CompoundButton calls its listener only when the state changes. From the listener itself
        // the state already matches, but from updateScreenData with, say, the box unchecked and
        // true requested, the listener runs setCurrentDua(true) inside this call, and both calls
        // then set the text and report onExtended.
        extend.setChecked(isExtended);
        String csCurrentText ="", csCurrentTextExtended = "";
        if (currentFragmentEnum == CommonEnums.CurrentFragmentEnum.eArabicFragment) {
            csCurrentText = myContext.getResources().getString(R.string.dua_arabic);
            csCurrentTextExtended = myContext.getResources().getString(R.string.arabic_dua_extended);
        } else if (currentFragmentEnum == CommonEnums.CurrentFragmentEnum.eEnglishFragment) {
            csCurrentText = myContext.getResources().getString(R.string.dua_english);
            csCurrentTextExtended = myContext.getResources().getString(R.string.english_translation_extended);
        } else {
            csCurrentText = myContext.getResources().getString(R.string.dua_Transliteration);
            csCurrentTextExtended = myContext.getResources().getString(R.string.transliteration_extended);
        }
        if (currentFragmentEnum == CommonEnums.CurrentFragmentEnum.eUrduFragment) {
            csCurrentText = myContext.getResources().getString(R.string.dua_urdu);
            csCurrentTextExtended = myContext.getResources().getString(R.string.urdu_dua_extended);
        }

        if (isExtended) {
            textDuaDescription.setText(csCurrentTextExtended);
        } else {
            textDuaDescription.setText(csCurrentText);
        }
        // Reports the state to the host, which stores it for the other pages and for picking the
        // audio track.
        fragmentClickListener.onExtended(isExtended);
    }

    public void updatePlayPauseIcon(boolean isPlaying) {

    }

    public void updateScreenData(String csDua, CommonEnums.CurrentFragmentEnum eCurrentFrag, boolean isDuaPlaying, boolean isExtended) {
        // Playing shows duaicon2 with green text; otherwise duaplayicon with white text.
        if (isDuaPlaying) {
            audiop.setImageResource(R.drawable.duaicon2);
            textDuaDescription.setTextColor(Color.GREEN);
        } else {
            audiop.setImageResource(R.drawable.duaplayicon);
            textDuaDescription.setTextColor(Color.WHITE);
        }



        // setCurrentFont must come first: it stores the page kind that setCurrentDua uses to pick
        // its strings.
        setCurrentFont(eCurrentFrag);
        setCurrentDua(isExtended);
    }


    /**
     * Callbacks the host implements; both are invoked without a null check, from the audio click
     * and from every setCurrentDua call.
     */
    public interface FragmentClickListener extends EventListener {
        public void onDuaPlayPauseClicked();
        public void onExtended(boolean isExtended);
    }


    public void setListener(FragmentClickListener listener) {
        this.fragmentClickListener = listener;
    }

    /**
     * Besides the size, this stores the page kind for later checkbox toggles. English and
     * transliteration share one size resource; the integer goes to setTextSize, which treats it as
     * scaled pixels.
     */
    public void setCurrentFont(CommonEnums.CurrentFragmentEnum currentFragmentEnum) {
        this.currentFragmentEnum = currentFragmentEnum;
        if (currentFragmentEnum == CommonEnums.CurrentFragmentEnum.eArabicFragment)
            textDuaDescription.setTextSize(myContext.getResources().getInteger(R.integer.arabic_dua_text_size));
        if (currentFragmentEnum == CommonEnums.CurrentFragmentEnum.eEnglishFragment)
            textDuaDescription.setTextSize(myContext.getResources().getInteger(R.integer.transliteration_english_text_size));
        if (currentFragmentEnum == CommonEnums.CurrentFragmentEnum.eUrduFragment)
            textDuaDescription.setTextSize(myContext.getResources().getInteger(R.integer.urdu_text_size));
        if (currentFragmentEnum == CommonEnums.CurrentFragmentEnum.eTransliterationFragment) {
            textDuaDescription.setTextSize(myContext.getResources().getInteger(R.integer.transliteration_english_text_size));
        }
    }
}
