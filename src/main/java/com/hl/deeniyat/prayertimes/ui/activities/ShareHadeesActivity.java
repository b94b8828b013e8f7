/*
 * Builds a shareable image card for one entry and sends it through the system share sheet, without
 * ever setting it as this activity's content view. onCreate reads an id, a heading string resource
 * and a date flag from the intent, then asks the view model for the item and, through
 * buildLanguageRows, for the per-language texts. It fills the Gregorian and Hijri dates, the Urdu
 * and English blocks and one row per language into an off-screen binding, and renders that binding
 * to a bitmap. The loading dialog is dismissed and the activity finishes one second after the
 * share call. buildLanguageRows depends on the viewModel field, so it can only run after onCreate
 * has assigned it.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import bindings.LanguageRowBinding;
import bindings.ShareHadeesBinding;

import viewmodels.ShareHadeesViewModel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import utils.AppUtils;
import utils.LoadingDialog;
import utils.ShareHelper;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.util.Common;

import base.BaseActivity;

import text.arabic.ArabicTextSpans;
import app.prayer.CustomTypefaceSpan;
import text.arabic.ArabicFontManager;
import text.arabic.Language;

import entities.DayTimesRecord;
import entities.LanguageItem;

import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Short-lived activity whose only work happens in onCreate. It closes itself once the share intent
 * has been handed off.
 */
public class ShareHadeesActivity extends BaseActivity {
    /**
     * Assigned at the top of onCreate and read again by buildLanguageRows, so it must be set
     * before the rows are built.
     */
    public ShareHadeesViewModel viewModel;

    /**
     * Runs the whole flow in order: extras, then data, then binding, then dates, then text blocks,
     * then language rows, then bitmap and share, then delayed close. Every step is synchronous on
     * the main thread except the final close.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewModel = new ViewModelProvider(this).get(ShareHadeesViewModel.class);
        // A missing extra yields 0 for both ints, and 0 is passed to the view model unchanged.
        // intExtra1 is later passed to setText(int), so it must be a string resource id.
        int hadeesId = getIntent().getIntExtra("hadeesId", 0);
        int intExtra1 = getIntent().getIntExtra("hadeesHeading", 0);
        // When false, the calendar keeps the current date and time, so the card shows today.
        boolean calculateDate = getIntent().getBooleanExtra("calculateDate", false);
        LoadingDialog loadingDialogCreate = LoadingDialog.with(this)
                .setTitle(getResources().getString(R.string.progress_dialog_title))
                .setMessage("Please Wait")
                .setCancelable(false)
                .build();
        // Supplies the date and id that drive both the Gregorian override and the Hijri conversion
        // below.
        LanguageItem hadeesItem = this.viewModel.getHadeesItem(hadeesId);
        // The list has a fixed order built by buildLanguageRows: index 0 is Arabic, 1 is Urdu and
        // 2 is English. The get(1) and get(2) calls below depend on that order.
        List<LanguageItem> languageRowDataList = buildLanguageRows(hadeesId);
        // Inflated with a null parent and not attached. The root is only measured and drawn by
        // AppUtils.toBitmap, never shown on screen.
        ShareHadeesBinding inflate = (ShareHadeesBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.share_hadees, null, false);
        // Only month and day are replaced below, so the year and time of day stay those of the
        // current moment even when calculateDate is true.
        Calendar calendarInstance = Calendar.getInstance(Locale.US);
        if (calculateDate) {
            // MONTH is zero-based while getMonthValue is 1..12, so March 14 becomes set(MONTH, 2)
            // and set(DAY_OF_MONTH, 14).
            calendarInstance.set(Calendar.MONTH, Common.getGregorianDate(this, hadeesItem).getMonthValue() - 1);
            calendarInstance.set(Calendar.DAY_OF_MONTH, Common.getGregorianDate(this, hadeesItem).getDayOfMonth());
        }
        // Day name and date text both come from ArabicFontManager and read the same calendar, so
        // the override above affects both.
        inflate.gregorianDateText.setText(ArabicFontManager.getDayName(this, calendarInstance) + ", " + ArabicFontManager.formatDate(this, calendarInstance));
        // The Hijri date is derived independently from the item's stored date and id. It does not
        // read the Gregorian calendar set above.
        HijrahDate hijrahDate = Common.toHijriDate(hadeesItem.getDate(), hadeesItem.getId());
        int iIntValue = hijrahDate.get(ChronoField.DAY_OF_MONTH);
        // MONTH_OF_YEAR runs 1..12, so the month name is taken at index month − 1. For example,
        // month 9 reads entry 8, so the islamic_months array needs at least 12 entries.
        String strLocalizeMonth = ArabicFontManager.localizeDigits(this, getResources().getStringArray(R.array.islamic_months)[hijrahDate.get(ChronoField.MONTH_OF_YEAR) - 1]);
        // Produces day, month name and year with localized digits. A single space follows the day
        // and two spaces come before the year.
        inflate.hijriDateText.setText(ArabicFontManager.localizedNumber(this, iIntValue) + " " + strLocalizeMonth + "  " + ArabicFontManager.localizedNumber(this, hijrahDate.get(ChronoField.YEAR)));
        // setText(int) resolves intExtra1 as a string resource rather than printing the number.
        inflate.hadeesHeadingText.setText(intExtra1);
        inflate.urduText.setTypeface(ArabicFontManager.getUrduTypeface());
        // Reads body and translation from the Urdu entry at index 1. The English block below does
        // the same with index 2.
        inflate.urduText.setText(Html.fromHtml(languageRowDataList.get(1).getBody()));
        inflate.urduTranslation.setTypeface(ArabicFontManager.getUrduTypeface());
        inflate.urduTranslation.setText(Html.fromHtml(languageRowDataList.get(1).getTranslation()));
        inflate.englishText.setTypeface(ArabicFontManager.getFontF());
        inflate.englishText.setText(Html.fromHtml(languageRowDataList.get(2).getBody()));
        inflate.englishTranslation.setTypeface(ArabicFontManager.getFontF());
        inflate.englishTranslation.setText(Html.fromHtml(languageRowDataList.get(2).getTranslation()));
        // Texts already shown are skipped so each distinct text appears only once
        ArrayList<String> arrayList = new ArrayList<>();
        // Adds one row per item in list order, from Arabic through Manipuri. Each row is a fresh
        // LanguageRowBinding inflated without a parent.
        for (LanguageItem languageItem : languageRowDataList) {
            LanguageRowBinding languageRowBindingInflate = LanguageRowBinding.inflate(LayoutInflater.from(this));
            // The row text is set before the language is examined. With Arabic as the app
            // language, ArabicTextSpans formats it. Otherwise it is wrapped in a span that uses
            // the Arabic typeface. Later branches may still replace the whole view's typeface.
            if (ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
                languageRowBindingInflate.languageText.setText(ArabicTextSpans.formatByLanguage(languageItem.getText()));
            } else {
                languageRowBindingInflate.languageText.setText(ArabicFontManager.formatSpannedText(languageItem.getText(), new CustomTypefaceSpan(ArabicFontManager.getArabicTypeface())));
            }
            String language = languageItem.getLanguage();
            // Every branch follows the same pattern. If the text was already added, the item is
            // skipped with continue, which also skips addView. Otherwise the text is recorded, and
            // the label, colour strip and optionally height and typeface are set. The seen-list is
            // shared across languages, so if the Hindi text equals the English text, only the
            // English row, which comes first, is added.
            if (language.equals(Language.LANGUAGE_URDU.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    // The Urdu row keeps the layout's default height; only its typeface changes.
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getUrduTypeface());
                    languageRowBindingInflate.languageLabel.setText("URDU");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_teal_50));
                }
            } else if (language.equals(Language.LANGUAGE_ARABIC.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) languageRowBindingInflate.languageText.getLayoutParams();
                    // The Arabic row's text view gets a fixed height of 50 dp, converted to pixels
                    // by AppUtils.dpToPx.
                    layoutParams.height = AppUtils.dpToPx(50.0f);
                    languageRowBindingInflate.languageText.setLayoutParams(layoutParams);
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getArabicTypeface());
                    languageRowBindingInflate.languageLabel.setText("ARABIC");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_amber_50));
                }
            } else if (language.equals(Language.LANGUAGE_ENGLISH.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) languageRowBindingInflate.languageText.getLayoutParams();
                    // The English row is fixed at 65 dp, the same height used for the
                    // transliteration row.
                    layoutParams2.height = AppUtils.dpToPx(65.0f);
                    languageRowBindingInflate.languageText.setLayoutParams(layoutParams2);
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getFontF());
                    languageRowBindingInflate.languageLabel.setText("ENGLISH");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_blue_grey_50));
                }
            } else if (language.equals(Language.LANGUAGE_HINDI.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    // The Hindi row sets no typeface, so it keeps the span typeface set above and
                    // the layout's default font.
                    languageRowBindingInflate.languageLabel.setText("HINDI");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_brown_50));
                }
            } else if (language.equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    // The transliteration entry is tagged LANGUAGE_ENGLISH_INDIA in
                    // buildLanguageRows, which is why this branch labels it as transliteration.
                    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) languageRowBindingInflate.languageText.getLayoutParams();
                    layoutParams3.height = AppUtils.dpToPx(65.0f);
                    languageRowBindingInflate.languageText.setLayoutParams(layoutParams3);
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getFontF());
                    // The embedded newline splits the label across two lines.
                    languageRowBindingInflate.languageLabel.setText("TRANSLITERA\nTION");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_orange_50));
                }
            } else if (language.equals(Language.LANGUAGE_GUJARATI.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getFontF());
                    languageRowBindingInflate.languageLabel.setText("GUJARATI");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_deep_orange_50));
                }
            } else if (language.equals(Language.LANGUAGE_MARATHI.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getFontF());
                    languageRowBindingInflate.languageLabel.setText("MARATHI");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_purple_50));
                }
            } else if (language.equals(Language.LANGUAGE_ASSAMESE.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getFontF());
                    languageRowBindingInflate.languageLabel.setText("ASSAMESE");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_red_50));
                }
            } else if (language.equals(Language.LANGUAGE_BENGALI.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getFontF());
                    languageRowBindingInflate.languageLabel.setText("BENGALI");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_pink_50));
                }
            } else if (language.equals(Language.LANGUAGE_TAMIL.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) languageRowBindingInflate.languageText.getLayoutParams();
                    // The Tamil row is the tallest fixed height at 75 dp; Malayalam below uses 68
                    // dp.
                    layoutParams4.height = AppUtils.dpToPx(75.0f);
                    languageRowBindingInflate.languageText.setLayoutParams(layoutParams4);
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getFontF());
                    languageRowBindingInflate.languageLabel.setText("TAMIL");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_indigo_50));
                }
            } else if (language.equals(Language.LANGUAGE_MALAYALAM.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) languageRowBindingInflate.languageText.getLayoutParams();
                    layoutParams5.height = AppUtils.dpToPx(68.0f);
                    languageRowBindingInflate.languageText.setLayoutParams(layoutParams5);
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getFontF());
                    languageRowBindingInflate.languageLabel.setText("MALAYALAM");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_grey_50));
                }
            } else if (language.equals(Language.LANGUAGE_MANIPURI.getValue())) {
                if (arrayList.contains(languageItem.getText())) {
                    continue;
                } else {
                    arrayList.add(languageItem.getText());
                    languageRowBindingInflate.languageText.setTypeface(ArabicFontManager.getFontF());
                    languageRowBindingInflate.languageLabel.setText("MANIPURI");
                    languageRowBindingInflate.languageColor.setBackgroundColor(ContextCompat.getColor(this, R.color.color_green_50));
                }
            }
            // Reached only for rows that were not skipped, so each distinct text appears once in
            // the container.
            inflate.languageContainer.addView(languageRowBindingInflate.getRoot());
        }
        // Renders the card with AppUtils.toBitmap(root, 1400, 0) and shares it as a single image
        // together with the share message. The chooser title reuses the progress dialog's title
        // string.
        ShareHelper.with(this).setChooserTitle(getString(R.string.progress_dialog_title)).setText(getString(R.string.hadees_share_message)).addImages(new Bitmap[]{AppUtils.toBitmap(inflate.getRoot(), 1400, 0)}).share();
        // Close the activity shortly after the share sheet has been started
        new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                // The callback is already on the UI thread, so runOnUiThread executes the Runnable
                // immediately rather than reposting it.
                ShareHadeesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The dialog is dismissed before finish() so it is closed while the
                        // activity is still alive.
                        loadingDialogCreate.dismiss();
                        ShareHadeesActivity.this.finish();
                    }
                });
                // Returning false passes the message on to the Handler's own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        }).sendEmptyMessageDelayed(0, 1000L);
    }

    /**
     * Fetches the DayTimesRecord for the id and returns 12 LanguageItems in a fixed order: Arabic,
     * Urdu, English, transliteration, Hindi, Gujarati, Marathi, Assamese, Bengali, Tamil,
     * Malayalam, Manipuri. Each item gets an id, heading, text and language tag. onCreate indexes
     * into this order.
     */
    private List<LanguageItem> buildLanguageRows(int i) {
        DayTimesRecord dayTimes = this.viewModel.getDayTimes(i);
        ArrayList arrayList = new ArrayList();
        LanguageItem languageItem = new LanguageItem();
        languageItem.setId(dayTimes.getArabicId());
        // A type equal to the literal "Q" selects the hadees_arabic_quarn string; any other value
        // selects hadees_arabic_hadees. The comparison calls equals on the type, so the type must
        // not be null.
        languageItem.setHeading(dayTimes.getArabicType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem.setText(dayTimes.getArabicText());
        languageItem.setLanguage(Language.LANGUAGE_ARABIC.getValue());
        arrayList.add(languageItem);
        LanguageItem languageItem2 = new LanguageItem();
        languageItem2.setId(dayTimes.getUrduId());
        // Only the Urdu entry uses Urdu-specific heading resources. Every other language reuses
        // the Arabic heading strings.
        languageItem2.setHeading(dayTimes.getUrduType().equals("Q") ? getString(R.string.hadees_urdu_quarn) : getString(R.string.hadees_urdu_hadees));
        languageItem2.setText(dayTimes.getUrduText());
        languageItem2.setLanguage(Language.LANGUAGE_URDU.getValue());
        arrayList.add(languageItem2);
        LanguageItem languageItem3 = new LanguageItem();
        languageItem3.setId(dayTimes.getEnglishId());
        languageItem3.setHeading(dayTimes.getEnglishType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem3.setText(dayTimes.getEnglishText());
        languageItem3.setLanguage(Language.LANGUAGE_ENGLISH.getValue());
        arrayList.add(languageItem3);
        LanguageItem languageItem4 = new LanguageItem();
        languageItem4.setId(dayTimes.getTransliterationId());
        languageItem4.setHeading(dayTimes.getTransliterationType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem4.setText(dayTimes.getTransliterationText());
        // Transliteration text is tagged with LANGUAGE_ENGLISH_INDIA rather than a separate
        // transliteration value. SplashActivity also rewrites a saved transliteration language to
        // this value.
        languageItem4.setLanguage(Language.LANGUAGE_ENGLISH_INDIA.getValue());
        arrayList.add(languageItem4);
        LanguageItem languageItem5 = new LanguageItem();
        languageItem5.setId(dayTimes.getHindiId());
        languageItem5.setHeading(dayTimes.getHindiType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem5.setText(dayTimes.getHindiText());
        languageItem5.setLanguage(Language.LANGUAGE_HINDI.getValue());
        arrayList.add(languageItem5);
        LanguageItem languageItem6 = new LanguageItem();
        languageItem6.setId(dayTimes.getGujaratiId());
        languageItem6.setHeading(dayTimes.getGujaratiType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem6.setText(dayTimes.getGujaratiText());
        languageItem6.setLanguage(Language.LANGUAGE_GUJARATI.getValue());
        arrayList.add(languageItem6);
        LanguageItem languageItem7 = new LanguageItem();
        languageItem7.setId(dayTimes.getMarathiId());
        languageItem7.setHeading(dayTimes.getMarathiType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem7.setText(dayTimes.getMarathiText());
        languageItem7.setLanguage(Language.LANGUAGE_MARATHI.getValue());
        arrayList.add(languageItem7);
        LanguageItem languageItem8 = new LanguageItem();
        languageItem8.setId(dayTimes.getAssameseId());
        languageItem8.setHeading(dayTimes.getAssameseType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem8.setText(dayTimes.getAssameseText());
        languageItem8.setLanguage(Language.LANGUAGE_ASSAMESE.getValue());
        arrayList.add(languageItem8);
        LanguageItem languageItem9 = new LanguageItem();
        languageItem9.setId(dayTimes.getBengaliId());
        languageItem9.setHeading(dayTimes.getBengaliType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem9.setText(dayTimes.getBengaliText());
        languageItem9.setLanguage(Language.LANGUAGE_BENGALI.getValue());
        arrayList.add(languageItem9);
        LanguageItem languageItem10 = new LanguageItem();
        languageItem10.setId(dayTimes.getTamilId());
        languageItem10.setHeading(dayTimes.getTamilType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem10.setText(dayTimes.getTamilText());
        languageItem10.setLanguage(Language.LANGUAGE_TAMIL.getValue());
        arrayList.add(languageItem10);
        LanguageItem languageItem11 = new LanguageItem();
        languageItem11.setId(dayTimes.getMalayalamId());
        languageItem11.setHeading(dayTimes.getMalayalamType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem11.setText(dayTimes.getMalayalamText());
        languageItem11.setLanguage(Language.LANGUAGE_MALAYALAM.getValue());
        arrayList.add(languageItem11);
        LanguageItem languageItem12 = new LanguageItem();
        languageItem12.setId(dayTimes.getManipuriId());
        languageItem12.setHeading(dayTimes.getManipuriType().equals("Q") ? getString(R.string.hadees_arabic_quarn) : getString(R.string.hadees_arabic_hadees));
        languageItem12.setText(dayTimes.getManipuriText());
        languageItem12.setLanguage(Language.LANGUAGE_MANIPURI.getValue());
        arrayList.add(languageItem12);
        // Returns a new list on each call; callers receive their own copy of the items.
        return arrayList;
    }
}
