package com.hl.deeniyat.prayertimes.ui.activities;

import bindings.DialogErrorsBinding;
import bindings.AddMasjidDetailsBinding;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.preference.PreferenceManager;

import utils.AppUtils;
import utils.RequestCodes;
import utils.LoadingDialog;

import helpers.JamaatTimesValidator;
import prayer.TimezoneHelper;

import base.BaseActivity;

import app.net.ApiClientFactory;

import com.androidnetworking.AndroidNetworking;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.GetTokenResult;
import com.hl.deeniyat.prayertimes.model.Fiqh;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.model.Sect;
import com.hl.deeniyat.prayertimes.util.Common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMasjidDetailsActivity extends BaseActivity {

    /**
     * Rounds a coordinate to at most seven decimals with US symbols so the separator is a dot,
     * e.g. 51.50735094 becomes "51.5073509", which parses back to a double.
     */
    private static final DecimalFormat coordinateFormat = new DecimalFormat("##.#######", DecimalFormatSymbols.getInstance(Locale.US));

    private AddMasjidDetailsBinding binding;
    /**
     * Both stay 0.0 until onCreate's LatLng, a picker result or the edited details set them; every
     * row handler treats 0.0,0.0 as "no location chosen yet".
     */
    private double latitude;
    private double longitude;
    /**
     * Read from the intent's "LATLNG" extra; null means no location is preset.
     */
    private LatLng selectedLatLng;
    /**
     * Non-null only in edit mode; its mosque id is copied into the submitted details, while a new
     * entry submits a null id.
     */
    MasjidDetails existingDetails = null;

    private String LOG_TAG = "AddMasjidDetailsActivity";

    /**
     * Lets AddressLookupListener reach the address field of this form.
     */
    AddMasjidDetailsBinding getBinding() {
        return binding;
    }

    /**
     * Resolves the zone for the coordinates, not the device, falling back to "GMT" when
     * TimezoneHelper returns null. For example, a raw offset of +5:30 (19800000 ms) outside
     * daylight time gives 330 minutes.
     */
    private long getTimeZoneOffsetMinutes(double latitude, double longitude) {
        String zoneId = java.util.Objects.toString(TimezoneHelper.latLngToTimezoneString(latitude, longitude), "GMT");
        TimeZone timezone = TimeZone.getTimeZone(zoneId);
        Date now = new Date();
        int offsetMillis = timezone.getRawOffset();
        // Adds a fixed hour when the zone is in daylight time right now, so the result is the
        // offset at the moment of saving.
        if (timezone.inDaylightTime(now)) {
            offsetMillis += 3600000;
        }
        long minuteDiff = TimeUnit.MINUTES.convert(offsetMillis, TimeUnit.MILLISECONDS);
        return minuteDiff;
    }

    /**
     * Each time-row handler follows this pattern: without a location it shows a snackbar;
     * otherwise it opens the jamaat picker with the coordinates, a prayer key and the TextView for
     * that row.
     */
    private void onFajrClicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "FAJR", binding.content.fajrTime);
        }
    }

    private void onZoharClicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "ZOHAR", binding.content.zoharTime);
        }

    }

    /**
     * The Taraweeh and Eid rows can only be tapped when onCreate has made them visible for the
     * current Islamic date.
     */
    private void onTaraweeh2Clicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "TARAWEEH_2", binding.content.taraweeh2Time);
        }
    }

    private void onEid1Clicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "EID_1", binding.content.eid1Time);
        }
    }

    private void onEid2Clicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "EID_2", binding.content.eid2Time);
        }
    }

    private void onEid3Clicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "EID_3", binding.content.eid3Time);
        }
    }


    /**
     * With no location text yet, the picker opens fresh; otherwise the current coordinates go
     * along as "SELECTED_LOCATION" so the picker can start from them. Either way the result comes
     * back to onActivityResult under the same request code.
     */
    private void onLocationClicked(View view) {
        if (TextUtils.isEmpty(binding.content.locationText.getText().toString())) {
            AppUtils.launchForResult(this, LocationPickerActivity.class, RequestCodes.get("MAP_LOCATION"));
        } else {
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            Intent intent = new Intent(this, LocationPickerActivity.class);
            intent.putExtra("SELECTED_LOCATION", location);
            AppUtils.launchForResult(this, intent, RequestCodes.get("MAP_LOCATION"));
        }
    }

    private void onSubmitClicked(View view) {
        saveMasjidDetails();
    }

    private void onAsrClicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "ASR", binding.content.asrTime);
        }
    }

    /**
     * Maghrib is stored as a delay, not a clock time, so it uses a separate picker;
     * showExistingDetails renders that delay in minutes.
     */
    private void onMaghribClicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showMaghribDelayPicker(this, latitude, longitude, binding.content.maghribTime, 0L);
        }
    }

    private void onIshaClicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "ISHA", binding.content.ishaTime);
        }
    }

    private void onJuma1Clicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "JUMA_1", binding.content.juma1Time);
        }

    }

    private void onJuma2Clicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "JUMA_2", binding.content.juma2Time);
        }
    }

    private void onJuma3Clicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "JUMA_3", binding.content.juma3Time);
        }
    }

    private void onJuma4Clicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "JUMA_4", binding.content.juma4Time);
        }
    }

    private void onTaraweeh1Clicked(View view) {
        if (latitude == 0.0 && longitude == 0.0) {
            Snackbar.make(binding.getRoot(), "Select Your Location First ", Snackbar.LENGTH_LONG).show();
        } else {
            Common.showJamaatTimePicker(this, latitude, longitude, "TARAWEEH_1", binding.content.taraweeh1Time);
        }
    }


    /**
     * Turns the details into JSON through Gson and posts them with the app name, the messaging
     * token and the ID token as headers; the URL joins two string resources.
     */
    private void submitToServer(MasjidDetails masjidDetails, LoadingDialog loadingDialog, GetTokenResult firebaseUser) {
        String firebaseToken = firebaseUser.getToken();

        String url = getString(2132018046) + getString(2132018028);
        try {
            AndroidNetworking
                    .post(url)
                    .addJSONObjectBody(new JSONObject(AppUtils.getGson().toJson(masjidDetails)))
                    .addHeaders("x-client-token", Common.getAppName())
                    .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                    .addHeaders("x-firebase-auth-token", firebaseToken)
                    .build()
                    .getAsJSONObject(new MasjidSubmitListener(this, loadingDialog));
        } catch (JSONException e) {
        }
    }

    /**
     * Posts with no body; the coordinates are formatted into the second string resource, and the
     * reply is handled by AddressLookupListener.
     */
    private void fetchAddressForLocation(GetTokenResult firebaseUser) {
        String firebaseToken = firebaseUser.getToken();
        String url = getString(2132018046) + getString(2132018019, latitude, longitude);
        AndroidNetworking
                .post(url)
                .addHeaders("x-client-token", Common.getAppName())
                .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                .addHeaders("x-firebase-auth-token", firebaseToken)
                .build()
                .getAsJSONObject(new AddressLookupListener(this));
    }

    /**
     * The loading dialog opens first, so each exit must close it: validation errors and token
     * failure close it here, and a posted request closes it in MasjidSubmitListener.
     */
    public void saveMasjidDetails() {

        LoadingDialog loadingDialog = Common.showLoading(this, getString(2132017756));

        String mosqueName = binding.content.mosqueName.getText().toString();
        // Each time is read from its view's tag as a String and passed through
        // Common.parseTimeTag.
        String fajr = Common.parseTimeTag((String) binding.content.fajrTime.getTag());
        String zohar = Common.parseTimeTag((String) binding.content.zoharTime.getTag());
        String asr = Common.parseTimeTag((String) binding.content.asrTime.getTag());
        // Cast to a Long and unboxed; onCreate seeds this tag with 0, so a form where Maghrib was
        // never picked still yields 0.
        long maghrib = (long) binding.content.maghribTime.getTag();
        String isha = Common.parseTimeTag((String) binding.content.ishaTime.getTag());
        String juma1 = Common.parseTimeTag((String) binding.content.juma1Time.getTag());
        String juma2 = Common.parseTimeTag((String) binding.content.juma2Time.getTag());
        String juma3 = Common.parseTimeTag((String) binding.content.juma3Time.getTag());
        String juma4 = Common.parseTimeTag((String) binding.content.juma4Time.getTag());
        String taraweeh1 = Common.parseTimeTag((String) binding.content.taraweeh1Time.getTag());
        String taraweeh2 = Common.parseTimeTag((String) binding.content.taraweeh2Time.getTag());
        String eid1 = Common.parseTimeTag((String) binding.content.eid1Time.getTag());
        String eid2 = Common.parseTimeTag((String) binding.content.eid2Time.getTag());
        String eid3 = Common.parseTimeTag((String) binding.content.eid3Time.getTag());

        String description = binding.content.description.getText().toString();
        boolean maktab = binding.content.maktabAvailable.isChecked();
        String address1 = binding.content.addressLine1.getText().toString();
        String address2 = binding.content.addressLine2.getText().toString();
        String postcode = binding.content.postalCode.getText().toString();

        // Stays "" when the contact field has no text.
        String contactNumber = "";

        if (!TextUtils.isEmpty(binding.content.contactNumber.getText())) {
            contactNumber = binding.content.contactNumber.getText().toString();
        }
        String email = binding.content.email.getText().toString();
        String website = binding.content.website.getText().toString();
        // The spinners hold the lists from Common.getSects and Common.getFiqhs, so the selected
        // items can be cast to Sect and Fiqh.
        int sectId = ((Sect) binding.content.sectSpinner.getSelectedItem()).getSectId();
        int fiqhId = ((Fiqh) binding.content.fiqhSpinner.getSelectedItem()).getFiqhId();
        String capacity = binding.content.capacity.getText().toString();
        boolean women = binding.content.womenPrayerSpace.isChecked();

        Calendar cal = Calendar.getInstance(Locale.US);
        int hourDiff = cal.getTimeZone().getRawOffset() / 3600000;
        // The offset is worked out for the mosque's coordinates, not for the device's zone.
        long offset = getTimeZoneOffsetMinutes(latitude, longitude);


        MasjidDetails masjidDetails = new MasjidDetails();
        masjidDetails.setLatitude(latitude);
        masjidDetails.setLongitude(longitude);
        masjidDetails.setMosqueName(mosqueName);
        masjidDetails.setAddressLine1(address1);
        masjidDetails.setAddressLine2(address2);
        masjidDetails.setPostalCode(postcode);
        masjidDetails.setDescription(description);
        masjidDetails.setContactNumber(contactNumber);
        masjidDetails.setEmail(email);
        masjidDetails.setWebsite(website);
        masjidDetails.setFajr(fajr);
        masjidDetails.setZohar(zohar);
        masjidDetails.setAsr(asr);
        masjidDetails.setMaghribDelay(maghrib);
        masjidDetails.setIsha(isha);
        masjidDetails.setJuma1(juma1);
        masjidDetails.setJuma2(juma2);
        masjidDetails.setJuma3(juma3);
        masjidDetails.setJuma4(juma4);
        masjidDetails.setTaraweeh1(taraweeh1);
        masjidDetails.setTaraweeh2(taraweeh2);
        masjidDetails.setEid1(eid1);
        masjidDetails.setEid2(eid2);
        masjidDetails.setEid3(eid3);
        masjidDetails.setSectId((long) sectId);
        masjidDetails.setFiqhId((long) fiqhId);
        masjidDetails.setMaktabAvailable(maktab);
        masjidDetails.setWomenPrayerSpaceAvailable(women);
        masjidDetails.setTimeZoneOffset((int) offset);
        // Empty text or text that is not all digits, such as "1,200" or "-5", is submitted as 0;
        // "350" becomes 350.
        masjidDetails.setCapacity(TextUtils.isEmpty(capacity) || !TextUtils.isDigitsOnly(capacity) ? Long.valueOf(0L) : Long.valueOf(capacity));
        masjidDetails.setMosqueId(this.existingDetails == null ? null : this.existingDetails.getMosqueId());
        // Messages are merged in this order: mosque details, jamaat times, then contact number.
        // The contact validator also receives the field view itself.
        List<String> errors1 = JamaatTimesValidator.validateMosqueDetails(masjidDetails);
        List<String> errors2 = JamaatTimesValidator.validateJamaatTimes(masjidDetails);
        List<String> errors3 = JamaatTimesValidator.validateContactNumber(masjidDetails, binding.content.contactNumber);

        List<String> errors = new ArrayList<>();
        errors.addAll(errors1);
        errors.addAll(errors2);
        errors.addAll(errors3);

        // One message is enough to stop the submission; the user sees them all at once in
        // showErrors.
        if (errors.size() > 0) {
            Common.dismissLoading(loadingDialog);
            showErrors(errors);
            return;
        }
        // These listeners are registered with the activity, so Play Services drops them when the
        // activity stops.
        ApiClientFactory.getIdToken()
                .addOnSuccessListener(this, firebaseUser -> submitToServer(masjidDetails, loadingDialog, firebaseUser))
                .addOnFailureListener(this, e -> {
                    Common.dismissLoading(loadingDialog);
                    Snackbar.make(binding.getRoot(), "Could not submit, please try again", Snackbar.LENGTH_LONG).show();
                });
    }

    /**
     * There is no failure listener, so if the token cannot be obtained the address field is simply
     * left as it was.
     */
    public void loadAddressForLocation() {
        ApiClientFactory
                .getIdToken()
                .addOnSuccessListener(this, firebaseUser -> fetchAddressForLocation(firebaseUser));
    }

    /**
     * Each message gets a string-resource prefix and a blank line after it, and the result is
     * shown in a dialog whose only button closes it. Both local validation and
     * MasjidSubmitListener's server errors come through here.
     */
    public void showErrors(List<String> errors) {
        StringBuilder errorMessageBuilder = new StringBuilder();
        for (String message : errors) {
            errorMessageBuilder.append(this.getString(2132017230) + message + "\n\n");
        }
        final DialogErrorsBinding dialogErrorsBinding = (DialogErrorsBinding) DataBindingUtil.inflate(this.getLayoutInflater(), 2131624265, null, false);
        dialogErrorsBinding.message.setText(errorMessageBuilder);
        new MaterialAlertDialogBuilder(this)
                .setView(dialogErrorsBinding.getRoot().getRootView())
                .setNegativeButton(2132017244, null)
                .show();
    }

    /**
     * Handles only successful MAP_LOCATION results. The returned coordinates are rounded with
     * coordinateFormat, shown, and used to reveal the address fields and start an address lookup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.get("MAP_LOCATION")) {
            if (resultCode == Activity.RESULT_OK) {
                // If data is null or lacks "LOCATION", the exception is caught and the earlier
                // coordinates stay as they were.
                try {
                    Location returnedLocation = data.getParcelableExtra("LOCATION");
                    latitude = Double.parseDouble(coordinateFormat.format(returnedLocation.getLatitude()).replace(",", "."));
                    longitude = Double.parseDouble(coordinateFormat.format(returnedLocation.getLongitude()).replace(",", "."));
                    binding.content.locationText.setText(latitude + "," + longitude);
                    binding.content.addressLayout.setVisibility(View.VISIBLE);
                    loadAddressForLocation();
                } catch (Exception ex) {
                    //Do nothing
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = DataBindingUtil.setContentView(this, 2131623964);
        this.setSupportActionBar(binding.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The sect and fiqh spinners are filled before showExistingDetails runs, since it selects
        // items by index.
        selectedLatLng = (LatLng) getIntent().getExtras().get("LATLNG");
        ArrayAdapter<Sect> sectsSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Common.getSects());
        sectsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.content.sectSpinner.setAdapter(sectsSpinnerAdapter);

        ArrayAdapter<Fiqh> fiqhSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Common.getFiqhs());
        fiqhSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.content.fiqhSpinner.setAdapter(fiqhSpinnerAdapter);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored adjustment defaults to 0 and is applied minus one day. For example, with 0
        // the Islamic calendar is moved back one day before the month and day are read.
        int islamicDateAdjustment = preferences.getInt("pref_islamic_date_adjustment", 0);

        UmmalquraCalendar islamicCalendar = new UmmalquraCalendar();
        islamicCalendar.add(Calendar.DAY_OF_MONTH, islamicDateAdjustment - 1);

        // Calendar.MONTH is zero-based here, so 7 is Sha'ban, 8 Ramadan, 9 Shawwal and 11 Dhu
        // al-Hijjah.
        int currentMonth = islamicCalendar.get(Calendar.MONTH);
        int currentDate = islamicCalendar.get(Calendar.DAY_OF_MONTH);

        // On an adjusted date of 2 Shawwal (month 9, day 2), the second branch shows both Taraweeh
        // and Eid; dates outside all three windows leave both groups as the layout defines them.
        if (currentMonth == 7 && currentDate > 25) {
            //Only Taraweeh
            binding.content.taraweehLayout.setVisibility(View.VISIBLE);
            binding.content.taraweehHeader.setVisibility(View.VISIBLE);
        } else if (currentMonth == 8 || (currentMonth == 9 && currentDate < 4)) {
            //Taraweeh and Eid
            binding.content.eidLayout.setVisibility(View.VISIBLE);
            binding.content.eidHeader.setVisibility(View.VISIBLE);
            binding.content.taraweehLayout.setVisibility(View.VISIBLE);
            binding.content.taraweehHeader.setVisibility(View.VISIBLE);
        } else if (currentMonth == 11 && currentDate < 14) {
            //Only Eid
            binding.content.eidLayout.setVisibility(View.VISIBLE);
            binding.content.eidHeader.setVisibility(View.VISIBLE);
        }
        // Rounded the same way as a picker result, so a preset location shows and submits with at
        // most seven decimals.
        if (selectedLatLng != null) {
            latitude = Double.parseDouble(coordinateFormat.format(selectedLatLng.latitude).replace(",", "."));
            longitude = Double.parseDouble(coordinateFormat.format(selectedLatLng.longitude).replace(",", "."));
            binding.content.locationText.setText(latitude + "," + longitude);
            binding.content.addressLayout.setVisibility(View.VISIBLE);
            loadAddressForLocation();
        }
        binding.content.fajrLayout.setOnClickListener(this::onFajrClicked);
        binding.content.zoharLayout.setOnClickListener(this::onZoharClicked);
        binding.content.asrLayout.setOnClickListener(this::onAsrClicked);
        // Seeds the Maghrib tag with a Long so saveMasjidDetails can unbox it before any pick.
        binding.content.maghribTime.setTag(Long.valueOf(0));
        binding.content.maghribLayout.setOnClickListener(this::onMaghribClicked);
        binding.content.ishaLayout.setOnClickListener(this::onIshaClicked);
        binding.content.juma1Layout.setOnClickListener(this::onJuma1Clicked);
        binding.content.juma2Layout.setOnClickListener(this::onJuma2Clicked);
        binding.content.juma3Layout.setOnClickListener(this::onJuma3Clicked);
        binding.content.juma4Layout.setOnClickListener(this::onJuma4Clicked);
        binding.content.taraweeh1Layout.setOnClickListener(this::onTaraweeh1Clicked);
        binding.content.taraweeh2Layout.setOnClickListener(this::onTaraweeh2Clicked);
        binding.content.eid1Layout.setOnClickListener(this::onEid1Clicked);
        binding.content.eid2Layout.setOnClickListener(this::onEid2Clicked);
        binding.content.eid3Layout.setOnClickListener(this::onEid3Clicked);
        binding.content.locationLayout.setOnClickListener(this::onLocationClicked);
        binding.content.submitButton.setText(this.getText(2132018027));
        binding.content.submitButton.setOnClickListener(this::onSubmitClicked);
        // Edit mode (MosqueDetailsActivity's edit): the form starts from the mosque's details.
        existingDetails = getIntent().getParcelableExtra("MASJID_DETAILS");
        // Runs last, so the stored coordinates, times and Maghrib tag replace anything set above.
        if (existingDetails != null) {
            showExistingDetails();
        }
    }

    /**
     * Fills every field from the edited details. The saved address lines are shown as stored,
     * because this path starts no address lookup.
     */
    private void showExistingDetails() {
        latitude = existingDetails.getLatitude();
        longitude = existingDetails.getLongitude();
        binding.content.locationText.setText(latitude + "," + longitude);
        binding.content.addressLayout.setVisibility(View.VISIBLE);
        binding.content.mosqueName.setText(existingDetails.getMosqueName());
        binding.content.description.setText(existingDetails.getDescription());
        binding.content.addressLine1.setText(existingDetails.getAddressLine1());
        binding.content.addressLine2.setText(existingDetails.getAddressLine2());
        binding.content.postalCode.setText(existingDetails.getPostalCode());
        binding.content.contactNumber.setText(existingDetails.getContactNumber());
        binding.content.email.setText(existingDetails.getEmail());
        binding.content.website.setText(existingDetails.getWebsite());
        binding.content.capacity.setText(existingDetails.getCapacity() == null ? "" : String.valueOf(existingDetails.getCapacity()));
        binding.content.maktabAvailable.setChecked(existingDetails.isMaktabAvailable());
        binding.content.womenPrayerSpace.setChecked(existingDetails.isWomenPrayerSpaceAvailable());
        // The two arrays are matched by index, so a new time row needs an entry at the same
        // position in both. Maghrib is left out because it is a delay handled below.
        String[] times = {existingDetails.getFajr(), existingDetails.getZohar(), existingDetails.getAsr(), existingDetails.getIsha(),
                existingDetails.getJuma1(), existingDetails.getJuma2(), existingDetails.getJuma3(), existingDetails.getJuma4(),
                existingDetails.getTaraweeh1(), existingDetails.getTaraweeh2(), existingDetails.getEid1(), existingDetails.getEid2(), existingDetails.getEid3()};
        android.widget.TextView[] views = {binding.content.fajrTime, binding.content.zoharTime, binding.content.asrTime, binding.content.ishaTime,
                binding.content.juma1Time, binding.content.juma2Time, binding.content.juma3Time, binding.content.juma4Time,
                binding.content.taraweeh1Time, binding.content.taraweeh2Time, binding.content.eid1Time, binding.content.eid2Time, binding.content.eid3Time};
        for (int i = 0; i < times.length; i++) {
            // Empty times keep the row's default text and tag. Otherwise the tag keeps the stored
            // string for saving, and the text shows its 12-hour form.
            if (!TextUtils.isEmpty(times[i])) {
                views[i].setTag(times[i]);
                views[i].setText(Common.convertTo12Hour(times[i]));
            }
        }
        binding.content.maghribTime.setTag(existingDetails.getMaghribDelay());
        binding.content.maghribTime.setText(existingDetails.getMaghribDelay() + " min");
        // Matches by id; a null id keeps the spinner's default selection, and if two entries share
        // an id the later one is selected.
        for (int i = 0; i < Common.getSects().size(); i++) {
            if (existingDetails.getSectId() != null && Common.getSects().get(i).getSectId() == existingDetails.getSectId()) {
                binding.content.sectSpinner.setSelection(i);
            }
        }
        for (int i = 0; i < Common.getFiqhs().size(); i++) {
            if (existingDetails.getFiqhId() != null && Common.getFiqhs().get(i).getFiqhId() == existingDetails.getFiqhId()) {
                binding.content.fiqhSpinner.setSelection(i);
            }
        }
    }
}
