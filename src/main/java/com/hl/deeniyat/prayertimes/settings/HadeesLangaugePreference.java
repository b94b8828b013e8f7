/*
 * Lets the user pick up to four hadees languages from a dialog of checkboxes and shows the picks
 * as the preference summary. The dialog fragment takes its preference in onCreateDialogView.
 * onBindDialogView then wires every checkbox to onCheckedChanged and ticks the saved or default
 * entries, and that listener fills selectedLanguages as it goes. onCheckedChanged keeps
 * selectedLanguages in step with the boxes by adding or removing each box's resource entry name.
 * onDialogClosed writes that list through Common only on the positive button and refreshes the
 * summary, which getSummary rebuilds from the same stored list.
 */
package com.hl.deeniyat.prayertimes.settings;

import static text.arabic.Language.*;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.util.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The value is a list of checkbox resource entry names such as "pref_lang_urdu". It is stored
 * through Common under "pref_hadees_languages", not through this preference's persisted value,
 * which is why onSetInitialValue does nothing.
 */
public class HadeesLangaugePreference extends DialogPreference {

    public HadeesLangaugePreference(Context context) {
        this(context, null);
    }

    public HadeesLangaugePreference(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.preference.R.attr.dialogPreferenceStyle);
    }

    public HadeesLangaugePreference(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public HadeesLangaugePreference(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Summary based on the user's selections.
    @Override
    public CharSequence getSummary() {
        // The list is read fresh on every call, so the summary follows whatever onDialogClosed
        // last saved; a null or empty list gives the prompt text instead.
        List<String> langs = (List<String>) Common.getObjectPref("pref_hadees_languages", ArrayList.class);
        if (langs != null && langs.size() > 0) {
            // Names are appended in the fixed order of these checks, not in selection order, each
            // followed by ", ". For example, a stored list of pref_lang_urdu then
            // pref_lang_english yields the English name first and then the Urdu name, and the
            // substring below trims the final ", ".
            StringBuilder langBuilder = new StringBuilder("");
            if (langs.contains("pref_lang_english"))
                langBuilder.append(LANGUAGE_ENGLISH.getName()).append(", ");
            if (langs.contains("pref_lang_urdu"))
                langBuilder.append(LANGUAGE_URDU.getName()).append(", ");
            // The transliteration entry is shown with the name of LANGUAGE_ENGLISH_INDIA.
            if (langs.contains("pref_lang_transliteration"))
                langBuilder.append(LANGUAGE_ENGLISH_INDIA.getName()).append(", ");
            if (langs.contains("pref_lang_hindi"))
                langBuilder.append(LANGUAGE_HINDI.getName()).append(", ");
            if (langs.contains("pref_lang_marathi"))
                langBuilder.append(LANGUAGE_MARATHI.getName()).append(", ");
            if (langs.contains("pref_lang_gujarati"))
                langBuilder.append(LANGUAGE_GUJARATI.getName()).append(", ");
            if (langs.contains("pref_lang_tamil"))
                langBuilder.append(LANGUAGE_TAMIL.getName()).append(", ");
            if (langs.contains("pref_lang_bengali"))
                langBuilder.append(LANGUAGE_BENGALI.getName()).append(", ");
            if (langs.contains("pref_lang_malayalam"))
                langBuilder.append(LANGUAGE_MALAYALAM.getName()).append(", ");
            if (langs.contains("pref_lang_manipuri"))
                langBuilder.append(LANGUAGE_MANIPURI.getName()).append(", ");
            if (langs.contains("pref_lang_assamese"))
                langBuilder.append(LANGUAGE_ASSAMESE.getName()).append(", ");
            String langauges = langBuilder.toString();
            return langauges.substring(0, langauges.length() - 2);
        }
        return "Select Hadees Langauges";
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.pref_hadees_languages_dialog;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(@Nullable Object defaultValue) {
    }

    public static class HadeesLangaugeDialogFragment extends PreferenceDialogFragmentCompat implements
            android.widget.CompoundButton.OnCheckedChangeListener {

        // Store the preference's target and associated views.
        private HadeesLangaugePreference preference;
        private View view;
        private CheckBox englishBox, urduBox, transliterationBox, hindiBox, marathiBox, gujaratiBox, tamilBox,
                bengaliBox, malayalamBox, manipuriBox, assameseBox;
        /**
         * Holds the resource entry names of the ticked boxes in the order they were ticked; it
         * starts empty each time the dialog view is bound.
         */
        private List<String> selectedLanguages;

        // Static method to create a new instance of the dialog fragment.
        public static HadeesLangaugePreference.HadeesLangaugeDialogFragment newInstance(String key) {
            // Create a Bundle with the preference key, then add it to the fragment's arguments.
            Bundle args = new Bundle();
            // The base fragment's getPreference finds the preference through this key argument.
            args.putString(ARG_KEY, key);
            HadeesLangaugePreference.HadeesLangaugeDialogFragment fragment = new HadeesLangaugePreference.HadeesLangaugeDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void onBindDialogView(@NonNull View view) {
            super.onBindDialogView(view);

            // Initialize the list of selected languages
            selectedLanguages = new ArrayList<>();

            // Initialize your checkboxes with their respective views
            this.view = view;
            // Each view id's resource entry name matches a string stored in the list, which is how
            // onCheckedChanged turns a box back into its stored name.
            englishBox = view.findViewById(R.id.pref_lang_english);
            urduBox = this.view.findViewById(R.id.pref_lang_urdu);
            transliterationBox = this.view.findViewById(R.id.pref_lang_transliteration);
            hindiBox = this.view.findViewById(R.id.pref_lang_hindi);
            marathiBox = this.view.findViewById(R.id.pref_lang_marathi);
            gujaratiBox = this.view.findViewById(R.id.pref_lang_gujarati);
            tamilBox = this.view.findViewById(R.id.pref_lang_tamil);
            bengaliBox = this.view.findViewById(R.id.pref_lang_bengali);
            malayalamBox = this.view.findViewById(R.id.pref_lang_malayalam);
            manipuriBox = this.view.findViewById(R.id.pref_lang_manipuri);
            assameseBox = this.view.findViewById(R.id.pref_lang_assamese);

            // Set the listener for all CheckBoxes
            englishBox.setOnCheckedChangeListener(this);
            urduBox.setOnCheckedChangeListener(this);
            transliterationBox.setOnCheckedChangeListener(this);
            hindiBox.setOnCheckedChangeListener(this);
            marathiBox.setOnCheckedChangeListener(this);
            gujaratiBox.setOnCheckedChangeListener(this);
            tamilBox.setOnCheckedChangeListener(this);
            bengaliBox.setOnCheckedChangeListener(this);
            malayalamBox.setOnCheckedChangeListener(this);
            manipuriBox.setOnCheckedChangeListener(this);
            assameseBox.setOnCheckedChangeListener(this);

            // Retrieve and apply any previously saved selections, or the defaults
            List<String> savedLanguages = (List<String>) Common.getObjectPref("pref_hadees_languages", ArrayList.class);
            // The listeners are attached before any box is ticked, so each setChecked(true) below
            // runs onCheckedChanged and adds the name to selectedLanguages. The four-box limit
            // applies here too: with more than four matching names, only the first four in this
            // check order stay ticked and the toast shows.
            if(savedLanguages == null) {
                // With nothing saved yet, the string array resource supplies the starting names;
                // the list from Arrays.asList is only read here.
                savedLanguages = Arrays.asList(getResources().getStringArray(R.array.pref_langauges));
            }

            if (savedLanguages.contains("pref_lang_english")) englishBox.setChecked(true);
            if (savedLanguages.contains("pref_lang_urdu")) urduBox.setChecked(true);
            if (savedLanguages.contains("pref_lang_transliteration")) transliterationBox.setChecked(true);
            if (savedLanguages.contains("pref_lang_hindi")) hindiBox.setChecked(true);
            if (savedLanguages.contains("pref_lang_marathi")) marathiBox.setChecked(true);
            if (savedLanguages.contains("pref_lang_gujarati")) gujaratiBox.setChecked(true);
            if (savedLanguages.contains("pref_lang_tamil")) tamilBox.setChecked(true);
            if (savedLanguages.contains("pref_lang_bengali")) bengaliBox.setChecked(true);
            if (savedLanguages.contains("pref_lang_malayalam")) malayalamBox.setChecked(true);
            if (savedLanguages.contains("pref_lang_manipuri")) manipuriBox.setChecked(true);
            if (savedLanguages.contains("pref_lang_assamese")) assameseBox.setChecked(true);
        }

        @Override
        protected View onCreateDialogView(Context context) {
            // onCreateDialogView runs before the dialog is shown, so the field is set by the time
            // onDialogClosed uses it.
            preference = (HadeesLangaugePreference) getPreference();
            return super.onCreateDialogView(context);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            // Cancelling leaves the stored list untouched, and the edits held in selectedLanguages
            // go away with the fragment.
            if (positiveResult) {
                // The list is stored as it stands, so clearing every box saves an empty list and
                // getSummary then shows the prompt.
                Common.saveObjectPref("pref_hadees_languages", selectedLanguages);
                // Refresh the preference's summary
                preference.setSummary(preference.getSummary());
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The stored name is the box's view id entry name, so the box with id pref_lang_tamil
            // adds "pref_lang_tamil".
            if (buttonView instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) buttonView;
                if (isChecked) {
                    // Limit the user to select no more than 4 languages
                    if (selectedLanguages.size() >= 4) {
                        // Unticking calls this method again with isChecked false, and its remove
                        // finds nothing, because the name was never added.
                        checkBox.setChecked(false);
                        Toast.makeText(requireActivity(), "You can select maximum 4 languages", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Add the selected language to the list
                    selectedLanguages.add(requireActivity().getResources().getResourceEntryName(checkBox.getId()));
                } else {
                    // Remove the language from the list if unchecked
                    selectedLanguages.remove(requireActivity().getResources().getResourceEntryName(checkBox.getId()));
                }
            }
        }
    }
}
