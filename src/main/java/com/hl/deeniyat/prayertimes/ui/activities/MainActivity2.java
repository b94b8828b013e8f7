/*
 * Runs the main prayer-times screen. It settles on a location, then shows the day's prayer times,
 * the Gregorian and Hijri dates, a hadees chosen by the next prayer, the place name and the count
 * of nearby mosques. initLocation chooses the path from the saved location mode: auto GPS, a map
 * point or a picked city. Locations reach the screen through showPrayerTimes or updatePrayerTimes.
 * applyLocation adds the network work: refreshVicinityForLocation fetches the place name, and
 * loadLocationToken, sendTokenForLocation and fetchMosqueCount request the mosque count, whose
 * reply MosqueCountCallback writes back through getBinding and setMosquesFound. The fields
 * vicinity, currentCityCountry, manualCityMode and mosquesFound are shared between these paths and
 * the screens opened from here, and binding must be set in onCreate before any of them runs.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.CitySearchAdapter;

import databinding.ActivityMainBinding;
import databinding.AsrMethodBinding;
import databinding.BackgroundPermissionBinding;
import databinding.CalcMethodDialogBinding;
import databinding.CalcMethodItemBinding;
import databinding.CitySearchBinding;
import databinding.DialogMessageBinding;
import databinding.HelpDialogBinding;
import databinding.IslamicDateBinding;
import databinding.LocationPickerBinding;
import databinding.ManualCityInputBinding;
import databinding.MasjidDialogBinding;
import databinding.TaqweemAlertBinding;
import databinding.TextDialogBinding;
import databinding.VersionDialogBinding;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.LinearLayoutManager;

import utils.AppUtils;
import utils.DeveloperPageHelper;
import utils.FeedbackHelper;
import utils.RateAppHelper;
import utils.RequestCodes;
import utils.ShareDialogBuilder;

import prayer.CalcMethod;
import prayer.CountryLookup;
import prayer.LocationCallback;
import prayer.LocationSettingsChecker;
import prayer.PrayerTimeCalculator;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.blankj.utilcode.util.ToastUtils;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Country;
import com.hl.deeniyat.prayertimes.model.MosqueFinderRequest;
import com.hl.deeniyat.prayertimes.model.NominatimResponse;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.model.Vicinity;
import com.hl.deeniyat.prayertimes.settings.SettingsActivity;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;
import com.hl.deeniyat.prayertimes.util.Common;

import api.ApiService;

import callbacks.MessageCallback;

import viewmodels.JamaatTimesViewModel;
import viewmodels.SearchViewModel;

import base.BaseActivity;

import localization.ArabicTextFormatter;
import localization.ConfirmDialogBuilder;
import localization.ConfirmListener;
import localization.CustomTypefaceSpan;
import localization.DateTextHelper;
import localization.LanguageCode;

import prefs.PreferenceStore;

import services.DownloadDialogs;
import services.MasjidAvailabilityChecker;

import startup.AppInitializer;

import retrofit2.Call;
import retrofit2.Callback;

import hadees.LanguageItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Receives navigation-drawer selections through onNavigationItemSelected. Picked locations arrive
 * through the overridden onCitySelected and onLocationPicked.
 */
public class MainActivity2
      extends BaseActivity
      implements
      NavigationView.OnNavigationItemSelectedListener,
      LocationCallback {

   /**
    * Read by updateNavHeader to decide whether the drawer header shows a signed-in user.
    */
   private FirebaseAuth auth;

   /**
    * Queried for the hadees in computeHijriDate, which runs on the app executor and not on the
    * main thread.
    */
   private JamaatTimesViewModel hadeesViewModel;

   /**
    * Rebuilt on every onResume by initTextToSpeech and used by the speak button that
    * updatePrayerTimes binds.
    */
   private TextToSpeech tts;

   /**
    * Kept so that onCitySelected can close the city search dialog once a city has been chosen from
    * the adapter.
    */
   private AlertDialog cityPickerDialog;

   /**
    * Its results LiveData is observed again each time showCitySearch opens, after the previous
    * observers are removed.
    */
   private SearchViewModel searchViewModel;

   /**
    * Becomes true only when MosqueCountCallback gets a successful reply and calls setMosquesFound.
    * onMasjidCheckResult reads this flag to decide between opening the masjid list and re-running
    * initLocation.
    */
   private boolean mosquesFound = false;

   /**
    * The last place resolved for the current position. It comes from the cache, from the server or
    * from Nominatim, and it may still be null when openFullMonthTimetable passes it on.
    */
   private Vicinity vicinity;

   /**
    * Inflated in onCreate. Every view access in this class and in MosqueCountCallback goes through
    * it, so nothing that touches views may run before onCreate sets it.
    */
   private ActivityMainBinding binding;

   /**
    * Set from the saved city and country in initLocation, or from the address in onCitySelected.
    * It is forwarded to the full-month timetable.
    */
   private String currentCityCountry;
   /**
    * Registered as a field initializer because the Activity Result API requires registration
    * before the activity is started. Every result, whatever its code, goes to
    * onLocationSettingsResult.
    */
   ActivityResultLauncher<Intent> locationSettingsLauncher =
         registerForActivityResult(
               new ActivityResultContracts.StartActivityForResult(), this::onLocationSettingsResult);
   /**
    * True after a non-GPS onLocationPicked. A GPS pick and onRefreshData reset it to false.
    * openFullMonthTimetable forwards it.
    */
   private boolean manualCityMode = false;

   /**
    * Builds the non-cancelable mode chooser. The card of the current mode is tinted green, and
    * each card's handler dismisses the dialog itself.
    */
   private void showLocationPicker() {
      LocationPickerBinding picker = LocationPickerBinding.inflate(LayoutInflater.from(this));
      if (Common.getLocationMode().equals("LOCATION_AUTO_MODE")) {
         picker.autoLocationCard.setCardBackgroundColor(getResources().getColor(R.color.green_50));
      } else if (Common.getLocationMode().equals("LOCATION_MANUAL_MAP_MODE")) {
         picker.mapPickerCard.setCardBackgroundColor(getResources().getColor(R.color.green_50));
      } else if (Common.getLocationMode().equals("LOCATION_MANUAL_CITY_PICKER_MODE")) {
         picker.cityPickerCard.setCardBackgroundColor(getResources().getColor(R.color.green_50));
      }
      // With fine location granted but no mode saved yet, the auto card is also tinted and the
      // button reads Ok. onLocationCardSelected then treats that state as choosing auto location;
      // in every other state the button reads Cancel.
      if (androidx.core.content.e_2.b(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED &&
            TextUtils.isEmpty(Common.getLocationMode())) {
         picker.actionButton.setText("Ok");
         picker.autoLocationCard.setCardBackgroundColor(
               getResources().getColor(R.color.green_50));
      } else {
         picker.actionButton.setText("Cancel");
      }
      // setCancelable(false) means back or an outside tap cannot close the dialog, so only the
      // three cards or the action button can close it.
      AlertDialog dialog = new MaterialAlertDialogBuilder(this).setView(picker.getRoot()).setCancelable(
            false).show();
      picker.autoLocationCard.setOnClickListener(v -> onAutoLocationChosen(dialog, v));
      picker.cityPickerCard.setOnClickListener(v -> onCitySearchClicked(dialog, v));
      picker.mapPickerCard.setOnClickListener(v -> onMapPickerClicked(dialog, v));
      picker.actionButton.setOnClickListener(v -> onLocationCardSelected(dialog, v));
   }

   /* Looks up the vicinity of the given coordinates through Nominatim reverse geocoding */
   private void reverseGeocodeLocation(Location location) {
      // Asks Nominatim for jsonv2 output with English names. refreshVicinityForLocation calls this
      // only when the server returned no vicinity.
      ApiService.getNominatimService().reverseGeocode(
            location.getLatitude(),
            location.getLongitude(),
            "jsonv2",
            "en").enqueue(new Callback<JsonObject>() {
         @Override
         public void onFailure(Call<JsonObject> call, Throwable t) {
            resetMosqueLabel();
         }

         @Override
         public void onResponse(Call<JsonObject> call,
               retrofit2.Response<JsonObject> response) {
            // Both a network failure and an unsuccessful response fall back to resetMosqueLabel,
            // so the label never keeps a half-built value.
            if (response.isSuccessful()) {
               NominatimResponse nominatim = AppUtils.getGson().fromJson(
                     response.body(),
                     NominatimResponse.class);
               // The Vicinity is built from the request coordinates plus the Nominatim place.
               Vicinity vicinity = Common.createVicinity(
                     location.getLatitude(),
                     location.getLongitude(),
                     nominatim);
               MainActivity2.this.vicinity = vicinity;
               // The vicinity and its own lat/lon are cached, so that refreshVicinityForLocation
               // can skip later lookups within 100 m of this point.
               AppUtils.putObject(
                     "VICINITY",
                     vicinity);
               Common.setCountryCode(vicinity.getPlace().getCountryCode());
               AppUtils.putObject(
                     "VICINITY_LAT",
                     vicinity.getLat());
               AppUtils.putObject(
                     "VICINITY_LON",
                     vicinity.getLon());
               // Re-reads the object just cached so that the label shows the new place name before
               // the prayer times are redrawn.
               restoreCachedVicinity();
               showPrayerTimes(location);
               // Only places with an OSM id are posted to the server. Without one the label is
               // reset instead.
               if (vicinity.getPlace().getOsmId() != null) {
                  submitVicinity(vicinity);
               } else {
                  resetMosqueLabel();
               }
            } else {
               resetMosqueLabel();
            }
         }
      });
   }

   /**
    * Posts the resolved vicinity with the client token and device id. Neither the failure callback
    * nor a successful reply changes anything on screen.
    */
   private void submitVicinity(Vicinity vicinity) {
      ApiService.getMainService().saveVicinity(
            vicinity,
            Common.getClientToken(),
            Common.getDeviceId()).enqueue(new Callback<Response>() {
         @Override
         public void onFailure(Call<Response> call, Throwable t) { }

         @Override
         public void onResponse(Call<Response> call,
               retrofit2.Response<Response> response) {
            if (response.isSuccessful()) {
               Response result = response.body();
            }
         }
      });
   }

   /* Resolves the saved location mode and asks the user to set one if none has been chosen yet */
   private void initLocation() {
      // The cached name is shown first, so a label appears before any location or network reply
      // arrives.
      restoreCachedVicinity();
      // Auto mode asks for permission and a fresh fix on every call, including each swipe refresh.
      if (Common.getLocationMode().equals("LOCATION_AUTO_MODE")) {
         LocationPermissionHelper.requestLocation(this);
         showTaqweemAlert();
      } else if (Common.getSavedLocation() != null) {
         showPrayerTimes(Common.getSavedLocation());
         applyLocation(Common.getSavedLocation());
         showTaqweemAlert();
         currentCityCountry = Common.getCityCountry();
      } else {
         // With no auto mode and no stored location, the user must first choose how to locate.
         showLocationPicker();
      }
   }

   /* Shows the cached vicinity name, or the picked city in city picker mode */
   private void restoreCachedVicinity() {
      // In city picker mode the saved city/country text serves as both the label and its detail
      // text. Any cached vicinity is ignored.
      if (!Common.getLocationMode().equals("LOCATION_MANUAL_CITY_PICKER_MODE")) {
         Vicinity v = AppUtils.getObject(
               "VICINITY",
               Vicinity.class);
         vicinity = v;
         // The label is clickable only for a cached place that has an OSM id. Otherwise it is
         // cleared and its click handler removed.
         if (v != null && v.getPlace() != null &&
               v.getPlace().getOsmId() != null) {
            showMosqueName(Common.getVicinityTitle(v), Common.getVicinityDescription(v));
         } else {
            binding.appBar.content.locationNameText.setOnClickListener(null);
            binding.appBar.content.locationNameText.setText("");
         }
      } else {
         showMosqueName(Common.getCityCountry(), Common.getCityCountry());
      }
   }

   /**
    * An empty text removes the click handler, so tapping a blank label opens no dialog.
    */
   private void showMosqueName(String text, String details) {
      binding.appBar.content.locationNameText.setText(text);
      binding.appBar.content.locationNameText.setOnClickListener(
            TextUtils.isEmpty(text) ? null : v -> showFullTextDialog(
                  details,
                  v));
   }

   /**
    * In auto mode a failed lookup blanks the label, because a cached name may belong to an old
    * position. The other modes fall back to the cached or picked name.
    */
   private void resetMosqueLabel() {
      if (Common.getLocationMode().equals("LOCATION_AUTO_MODE")) {
         binding.appBar.content.locationNameText.setOnClickListener(null);
         binding.appBar.content.locationNameText.setText("");
      } else {
         restoreCachedVicinity();
      }
   }

   /**
    * Shows the full place description in a dialog that only its Ok button closes.
    */
   private void showFullTextDialog(String text, View v) {
      TextDialogBinding dialogBinding = TextDialogBinding.inflate(LayoutInflater.from(this));
      dialogBinding.messageText.setText(text);
      new MaterialAlertDialogBuilder(this).setView(dialogBinding.getRoot()).setNegativeButton(
            "Ok",
            (dialog, which) -> { }).setCancelable(false).show();
   }

   /**
    * Opens a mail chooser when some app handles mailto. Otherwise it opens a store listing through
    * ACTION_VIEW.
    */
   private void sendFeedbackEmail(View v) {
      Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
            "mailto", getString(R.string.text_developer_email), null));
      if (emailIntent.resolveActivity(getPackageManager()) != null) {
         startActivity(Intent.createChooser(
               emailIntent,
               "Send Email..."));
         return;
      }
      startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gm")));
   }

   /**
    * ACTION_DIAL only fills in the dialer, so no call permission is needed.
    */
   private void dialSupport(View v) {
      startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1 555 0100")));
   }

   /* Launches the app settings screen so the user can grant location permission manually */
   private void openAppSettings(DialogInterface dialog, int which) {
      Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", getPackageName(), null);
      intent.setData(uri);
      // Launching through the registered launcher means that, on return, onLocationSettingsResult
      // requests the location again whether or not the user changed anything.
      locationSettingsLauncher.launch(intent);
      dialog.dismiss();
   }

   /**
    * The subject is the app name plus " v" and the versionName. If the package lookup throws, the
    * chooser is never started and nothing is shown.
    */
   private void sendEmailWithVersion(View v) {
      Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
            "mailto", getString(R.string.text_developer_email), null));
      try {
         PackageInfo pInfo =
               getPackageManager().getPackageInfo(
                     getPackageName(),
                     0);
         emailIntent.putExtra(
               Intent.EXTRA_SUBJECT,
               getString(R.string.app_name) + " v" + pInfo.versionName);
         startActivity(Intent.createChooser(
               emailIntent,
               "Send Email..."));
      } catch (ActivityNotFoundException
            ex) {
         Toast.makeText(
               this,
               "There are no Email clients installed.",
               Toast.LENGTH_SHORT).show();
      } catch (PackageManager.NameNotFoundException e) {
      }
   }

   /* Requests the location again when returning from the app settings screen */
   private void onLocationSettingsResult(ActivityResult result) {
      // Runs for every result code. LocationPermissionHelper decides again whether permission is
      // now granted.
      LocationPermissionHelper.requestLocation(this);
   }

   /**
    * Opens the app_url resource in whatever handles ACTION_VIEW for that URI.
    */
   private void openWebsite(View v) {
      Intent browserIntent = new Intent();
      browserIntent.setAction(Intent.ACTION_VIEW);
      browserIntent.setData(Uri.parse(getString(R.string.app_url)));
      startActivity(browserIntent);
   }

   private void initTextToSpeech() {
      // The old engine is shut down first so that each resume does not leave an extra engine
      // bound.
      if (tts != null) {
         tts.shutdown();
      }
      tts = new TextToSpeech(
            this,
            new TextToSpeech.OnInitListener() {
               @Override
               public void onInit(int status) {

                  // The language comes from the app's language code, not the device locale, and is
                  // applied only if the engine did not report ERROR.
                  if (status != TextToSpeech.ERROR) {
                     tts.setLanguage(Locale.forLanguageTag(
                           DateTextHelper.getLanguage()));
                  }
               }
            });
   }

   /**
    * The activity is registered as the listener here as well as in onCreate.
    */
   private void setupNavigationMenu() {
      binding.navView.setNavigationItemSelectedListener(this);
      Menu menu = binding.navView.getMenu();
      // apply the app font to every menu item and its submenu items
      for (int i = 0; i < menu.size(); i++) {
         MenuItem menuItem = menu.getItem(i);
         Menu subMenu = menuItem.getSubMenu();
         // Submenu items are styled before their parent item, and the submenu pass is skipped for
         // items without a submenu.
         if (subMenu != null && subMenu.size() > 0) {
            for (int j = 0; j < subMenu.size(); j++) {
               MenuItem subMenuItem = subMenu.getItem(j);
               DateTextHelper.applyFont(subMenuItem);
            }
         }
         DateTextHelper.applyFont(menuItem);
      }
   }

   /* Posts the current position to the masjid finder to get the number of nearby mosques */
   private void fetchMosqueCount(Location location, String authToken, String messagingToken) {
      // The messaging token is stored under GOOGLE_TOKEN in the default shared preferences before
      // the request is built.
      PreferenceManager.getDefaultSharedPreferences(AppUtils.getAppContext()).edit().putString(
            "GOOGLE_TOKEN",
            messagingToken).apply();
      MosqueFinderRequest requestParam = Common.createMosqueFinderRequest();
      requestParam.setLatitude(location.getLatitude());
      requestParam.setLongitude(location.getLongitude());
      try {
         // POSTs the request object to base_url plus url_masjid_finder. The body is the Gson JSON
         // of the request, converted to a JSONObject.
         ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking
               .post(getString(R.string.base_url) +
                     getString(R.string.url_masjid_finder))
               .addJSONObjectBody(new JSONObject(AppUtils.getGson().toJson(requestParam)))
               .addHeaders(
                     "x-client-token",
                     Common.getClientToken())
               .addHeaders(
                     "x-firebase-messaging-token",
                     messagingToken);
         // The auth header is added only for a non-empty token. A guest request carries only the
         // client token and the messaging token.
         if (!TextUtils.isEmpty(authToken)) {
            requestBuilder.addHeaders(
                  "x-firebase-auth-token",
                  authToken);
         }
         // The callback keeps authToken, because MosqueCountCallback reads user data from the
         // reply only when that token is non-empty.
         requestBuilder.build().getAsObject(
               Response.class,
               new MosqueCountCallback(
                     this,
                     authToken));
      } catch (Exception e) {
         // Any exception while building the request hides the progress indicator that
         // sendTokenForLocation showed, so it does not spin forever.
         binding.appBar.content.mosqueProgress.hide();
         e.printStackTrace();
      }
   }

   private void bindClickListeners() {
      binding.appBar.content.cityPickerButton.setOnClickListener(this::onCityPickerClicked);
      binding.appBar.content.menuButton.setOnClickListener(this::openDrawer);
      binding.appBar.content.qiblahButton.setOnClickListener(this::openQiblah);
   }

   /**
    * An unknown or empty mode matches no case and leaves the label's earlier text. The row opens
    * the picker in every case.
    */
   private void bindMosqueModeLabel() {
      final View.OnClickListener listener =
            v -> openLocationPickerFromDrawer(v);
      switch (Common.getLocationMode()) {
         case "LOCATION_AUTO_MODE":
            binding.drawerSettings.locationModeText.setText("Auto(GPS)");
            break;
         case "LOCATION_MANUAL_MAP_MODE":
            binding.drawerSettings.locationModeText.setText("Map");
            break;
         case "LOCATION_MANUAL_CITY_PICKER_MODE":
            binding.drawerSettings.locationModeText.setText("City");
            break;
      }
      binding.drawerSettings.locationModeLayout.setOnClickListener(listener);
   }

   private void openLocationPickerFromDrawer(View v) {
      binding.drawerLayout.closeDrawer(Gravity.START);
      showLocationPicker();
   }

   /**
    * The auto mode itself is stored by onAutoLocationDetected once a fix arrives.
    */
   private void onAutoLocationChosen(AlertDialog dialog, View v) {
      LocationPermissionHelper.requestLocation(this);
      dialog.dismiss();
   }

   private void onCitySearchClicked(AlertDialog dialog, View v) {
      // The true flag makes cancelling the search reopen the location picker.
      showCitySearch(
            v,
            true);
      dialog.dismiss();
   }

   private void onMapPickerClicked(AlertDialog dialog, View v) {
      // The picked point comes back in onActivityResult under the MAP_POINT_PICKER code.
      AppUtils.launchForResult(
            this,
            MapPointPickerActivity.class,
            RequestCodes.get("MAP_POINT_PICKER"));
      dialog.dismiss();
   }

   private void onLocationCardSelected(AlertDialog dialog, View v) {
      // With permission granted and no mode saved, this Ok starts auto location. With permission
      // missing and no mode, Cancel closes the activity, and once a mode is saved it only
      // dismisses the dialog.
      if (androidx.core.content.e_2.b(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED &&
            TextUtils.isEmpty(Common.getLocationMode())) {
         LocationPermissionHelper.requestLocation(this);
         dialog.dismiss();
      } else if (androidx.core.content.e_2.b(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED &&
            TextUtils.isEmpty(Common.getLocationMode())) {
         finish();
      } else if (!TextUtils.isEmpty(Common.getLocationMode())) {
         dialog.dismiss();
      }
   }

   private void showCitySearch(View view, boolean fromPicker) {
      CitySearchBinding search = (CitySearchBinding) DataBindingUtil.inflate(
            getLayoutInflater(),
            R.layout.dialog_city_search,
            null,
            false);
      LinearLayoutManager manager = new LinearLayoutManager(this);
      manager.S2(true);
      search.resultsList.setLayoutManager(manager);
      // fromPicker is handed to the adapter as well as to the cancel handlers.
      CitySearchAdapter locationsAdapter = new CitySearchAdapter(this, fromPicker);
      search.resultsList.setAdapter(locationsAdapter);
      // Done hides the keyboard using the window token of the search field.
      search.searchInput.setOnEditorActionListener((v, actionId, event) -> {
         if (actionId == EditorInfo.IME_ACTION_DONE) {
            ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                  .hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
         }
         return false;
      });
      search.searchInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) { }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke updates the adapter's query and starts a new search in the view
            // model.
            String query = String.valueOf(s);
            locationsAdapter.setQuery(query);
            new Bundle().putString("SearchQuery", query);
            searchViewModel.search(query);
         }
      });
      search.searchInput.requestFocus();
      ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
            .showSoftInput(search.searchInput, InputMethodManager.SHOW_IMPLICIT);
      // Observers from an earlier opening are removed so that old dialogs' adapters stop receiving
      // results.
      if (searchViewModel.results != null) {
         searchViewModel.results.removeObservers(this);
      }
      // search(null) runs before observe because results is tested for null above and can still be
      // null before the first search.
      searchViewModel.search(null);
      searchViewModel.results.observe(this, result -> onCitySearchResults(
            locationsAdapter,
            search,
            result));
      // The dialog cannot be cancelled by an outside tap. The Cancel button, like the cancel
      // listener, reopens the location picker only when the search was opened from it.
      cityPickerDialog = new MaterialAlertDialogBuilder(this).setView(search.getRoot().getRootView())
            .setCancelable(false)
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCityPickerCancel(
                  fromPicker,
                  dialog,
                  which))
            .setOnCancelListener(dialog -> onCityPickerDismiss(
                  fromPicker,
                  dialog))
            .show();
   }

   private void onLogoutClicked(View v) {
      signOut();
   }

   private void openDrawer(View v) {
      binding.drawerLayout.openDrawer(Gravity.START);
   }

   private void openQiblah(View v) {
      startActivity(new Intent(this, QiblahActivity.class));
   }

   private void onRetryLocationPick(DialogInterface dialog, int which) {
      // Reopens the mode chooser so the user can pick a different city or mode.
      showLocationPicker();
   }

   /**
    * Closes the drawer before showing the method list, so the dialog is not drawn over an open
    * drawer.
    */
   private void onCalcMethodDrawerClick(Location location, View v) {
      binding.drawerLayout.closeDrawer(Gravity.START);
      showCalcMethodDialog(location);
   }

   private void onCalcMethodTextClick(Location location, View v) {
      showCalcMethodDialog(location);
   }

   private void onCityLocationClicked(View v) {
      showCitySearch(
            v,
            false);
   }

   private void onCityPickerClicked(View v) {
      // A resource flag can turn the button off entirely. In city mode it offers a manual city
      // dialog, and in the other modes it checks masjid availability.
      if (getResources().getBoolean(R.bool.city_picker_enabled)) {
         if (Common.getLocationMode().equals("LOCATION_MANUAL_CITY_PICKER_MODE")) {
            ManualCityInputBinding binding =
                  ManualCityInputBinding.inflate(
                        getLayoutInflater(),
                        null,
                        false);
            new MaterialAlertDialogBuilder(this).setView(binding.getRoot()).setPositiveButton(
                  "OK",
                  (dialog, which) -> onRetryLocationPick(
                        dialog,
                        which)).setNegativeButton(
                  "CANCEL",
                  (dialog, which) -> { }).show();
         } else {
            checkMasjidAvailability(false);
         }
      } else {
         Toast.makeText(
               this,
               "Temporarily unavailable",
               Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * id is the dayNumber of the next prayer (1 to 5) chosen in updatePrayerTimes, sent as
    * HADEES_NO_OF_DAY.
    */
   private void openAllHadees(int id, View v) {
      Intent allHadees = new Intent(
            this,
            AllHadeesActivity.class);
      allHadees.putExtra(
            "HADEES_NO_OF_DAY",
            id);
      startActivity(allHadees);
   }

   /**
    * Carries the current vicinity, the city/country text and the manual-city flag to the timetable
    * screen. The vicinity may be null.
    */
   private void openFullMonthTimetable(View v) {
      Intent timetable = new Intent(
            this,
            FullMonthPrayerTimeActivity.class);
      timetable.putExtra(
            "VICINITY",
            vicinity);
      timetable.putExtra(
            "CURRENT_CITY_COUNTRY",
            currentCityCountry);
      timetable.putExtra(
            "LOCATION_MANUAL_CITY_PICKER_MODE",
            manualCityMode);
      AppUtils.launch(
            this,
            timetable,
            false);
   }

   /**
    * Picks the first card, in order Fajr to Isha, whose x position is at or beyond scrollX. For
    * example, with Fajr at 0, Zohar at 400 and Asr at 800, a scrollX of 500 gives index 2. Past
    * Isha's x nothing changes.
    */
   private void onPrayerScroll(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      if (scrollX <= binding.appBar.content.fajrCard.getX()) {
         binding.appBar.content.prayerIndicator.b(0);
      } else if (scrollX <= binding.appBar.content.zoharCard.getX()) {
         binding.appBar.content.prayerIndicator.b(1);
      } else if (scrollX <= binding.appBar.content.asrCard.getX()) {
         binding.appBar.content.prayerIndicator.b(2);
      } else if (scrollX <= binding.appBar.content.maghribCard.getX()) {
         binding.appBar.content.prayerIndicator.b(3);
      } else if (scrollX <= binding.appBar.content.ishaCard.getX()) {
         binding.appBar.content.prayerIndicator.b(4);
      }
   }

   /**
    * The right-to-left order for Urdu and Arabic: the same test starts from Isha, so the indices
    * run 4 down to 0.
    */
   private void onPrayerScrollRtl(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      if (scrollX <= binding.appBar.content.ishaCard.getX()) {
         binding.appBar.content.prayerIndicator.b(4);
      } else if (scrollX <= binding.appBar.content.maghribCard.getX()) {
         binding.appBar.content.prayerIndicator.b(3);
      } else if (scrollX <= binding.appBar.content.asrCard.getX()) {
         binding.appBar.content.prayerIndicator.b(2);
      } else if (scrollX <= binding.appBar.content.zoharCard.getX()) {
         binding.appBar.content.prayerIndicator.b(1);
      } else if (scrollX <= binding.appBar.content.fajrCard.getX()) {
         binding.appBar.content.prayerIndicator.b(0);
      }
   }

   /**
    * A swipe refresh re-runs location setup, stops the spinner, rebinds the mode label and clears
    * the manual-city flag.
    */
   private void onRefreshData() {
      initLocation();
      binding.appBar.content.swipeRefresh.setRefreshing(false);
      bindMosqueModeLabel();
      Common.refreshPrayerData();
      manualCityMode = false;
   }

   private void onCalcMethodSelected(Location location, AlertDialog dialog, View v) {
      // The radio's tag holds the method id. commit() writes synchronously, so showPrayerTimes
      // reads the new method.
      androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putString(
            "perfcalc_method",
            String.valueOf(v.getTag())).commit();
      showPrayerTimes(location);
      dialog.cancel();
   }

   private void onAsrMethodSelected(AsrMethodBinding binding, SharedPreferences pref,
         DialogInterface dialog, int which) {
      // Hanafi is stored as "1" and anything else as "0". This matches the "1" default used when
      // the dialog is opened and the Asr factors 1 and 0 in updatePrayerTimes.
      int id = binding.methodGroup.getCheckedRadioButtonId();
      RadioButton current =
            ((RadioButton)
                  binding.getRoot().findViewById(id));
      if (current.getText().equals("Hanafi")) {
         pref.edit().putString(
               "perf_asr_juristic_calc_methods",
               "1").commit();
      } else {
         pref.edit().putString(
               "perf_asr_juristic_calc_methods",
               "0").commit();
      }
      // Settings are reloaded before recreate() so that the rebuilt screen computes with the new
      // Asr method.
      Common.updatePrayerSettings();
      dialog.dismiss();
      recreate();
   }

   private void onMasjidCheckResult(boolean fromFavourite, Boolean found) {
      // Decides by the mosquesFound field set by MosqueCountCallback, not by the found value
      // passed in. fromFavourite is forwarded as FROM_FAVORITE.
      if (mosquesFound) {
         Intent it = new Intent(
               this,
               MasjidFinderListActivity.class);
         it.putExtra(
               "FROM_FAVORITE",
               fromFavourite);
         AppUtils.launch(
               this,
               it,
               false);
      } else {
         initLocation();
      }
   }

   private void onLocationSettingsAccepted(DialogInterface dialog, int which) {
      LocationPermissionHelper.requestLocation(this);
   }

   private void onLocationDenied(DialogInterface dialog, int which) {
      // Acts only while fine location is still missing. It prefers the last known fix, then the
      // saved location, and closes the activity when neither exists.
      if (!Common.hasPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION)) {
         Location l = Common.getLastKnownLocation();
         if (l == null && Common.getSavedLocation() == null) {
            finish();
         } else if (l == null && Common.getSavedLocation() != null) {
            ToastUtils.s(
                  "You are viewing prayer timings based on previously allowed location access");
            showPrayerTimes(Common.getSavedLocation());
         } else {
            ToastUtils.s(
                  "You are viewing prayer timings based on previously allowed location access");
            showPrayerTimes(l);
         }
      }
   }

   private void onLocationDeniedFallback(DialogInterface dialog, int which) {
      // Unlike onLocationDenied, this path ignores the saved location. With no last known fix the
      // activity closes.
      if (!Common.hasPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION)) {
         Location l = Common.getLastKnownLocation();
         if (l == null) {
            finish();
         } else {
            ToastUtils.s(
                  "You are viewing prayer timings based on previously allowed location access");
            showPrayerTimes(l);
         }
      }
   }

   private void onBackgroundPermissionAccepted(DialogInterface dialog, int which) {
      // LocationPermissionHelper asks for background location.
      LocationPermissionHelper.requestBackgroundLocation(this);
   }

   /**
    * Opens the masjid list in favourites mode. onActivityResult calls it after a successful
    * favourites sign-in.
    */
   public void openFavouriteMasjids() {
      Intent it = new Intent(
            this,
            MasjidFinderListActivity.class);
      it.putExtra(
            "FROM_FAVORITE",
            true);
      AppUtils.launch(
            this,
            it,
            false);
   }

   private void onCitySearchResults(CitySearchAdapter locationsAdapter,
         CitySearchBinding search,
         PagingData result) {
      // The paging data is bound to the activity's lifecycle, so the adapter stops collecting when
      // the activity is destroyed.
      locationsAdapter.submitData(
            getLifecycle(),
            result);
      // The hint text is set on every result update.
      search.hintText.setText("Enter your City");
   }

   private void onCityPickerCancel(boolean fromDrawer, DialogInterface dialog, int which) {
      // Only a search started from the location picker returns to it. A search started from the
      // home button just closes.
      if (fromDrawer) {
         showLocationPicker();
      }
   }

   private void onCityPickerDismiss(boolean fromDrawer, DialogInterface dialog) {
      if (fromDrawer) {
         showLocationPicker();
      }
   }

   private void onShareHadeesClicked(LanguageItem data, int heading, View v) {
      shareHadees(
            data.getId(),
            heading);
   }

   private void onShareCurrentHadees(LanguageItem data, int heading, View v) {
      shareHadees(
            data.getId(),
            heading);
   }

   private void onHadeesLoaded(int heading, int dayNumber, Task<LanguageItem> t) {
      LanguageItem result = t.getResult();
      // Arabic text goes through ArabicTextFormatter. Other languages get the app typeface as a
      // span.
      binding.appBar.content.hadeesHeadingText.setText(heading);
      if (DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_ARABIC.getCode())) {
         binding.appBar.content.hadeesText.setText(ArabicTextFormatter.format(result.getText()));
      } else {
         binding.appBar.content.hadeesText.setText(DateTextHelper.applySpan(
               result.getText(),
               new CustomTypefaceSpan(
                     DateTextHelper.getTypeface())));
      }
      // Source type "Q" shows the Quran label. Any other value shows the book label.
      String isQuran = result.getSourceType();
      binding.appBar.content.hadeesSourceText.setText(DateTextHelper.formatText(getString(isQuran.equals("Q") ?
            R.string.string_quran : R.string.string_book)));
      binding.appBar.content.hadeesReferenceText.setText(DateTextHelper.formatText(result.getReference()));
      binding.appBar.content.shareHadeesButton.setOnClickListener(v -> onShareHadeesClicked(
            result,
            heading,
            v));
      binding.appBar.content.shareHadeesButton.setOnClickListener(v -> onShareCurrentHadees(
            result,
            heading,
            v));
      // The All button opens the hadees list at the same dayNumber used for this lookup.
      binding.appBar.content.allHadeesButton.setOnClickListener(v -> openAllHadees(
            dayNumber,
            v));
   }

   private void signOut() {
      // The server logout is sent without waiting for its reply. The local sign-out listener is
      // bound to the activity, so it does not run after the activity is destroyed.
      ApiService.getAuthService().logout().enqueue(new Callback<Response>() {
         @Override
         public void onFailure(Call<Response> call, Throwable t) { }

         @Override
         public void onResponse(Call<Response> call,
               retrofit2.Response<Response> response) { }
      });
      AuthUI.getInstance().signOut(this).addOnSuccessListener(this, this::onSignedOut);
   }

   private void onSignedOut(Void unused) {
      // Hides the header's user fields, clears the admin flag and the stored user, then refreshes
      // the menu.
      View header = binding.navView.getHeaderView(0);
      header.findViewById(R.id.nav_user_name).setVisibility(View.GONE);
      header.findViewById(R.id.nav_user_email).setVisibility(View.GONE);
      header.findViewById(R.id.nav_logout).setVisibility(View.GONE);
      Toast.makeText(this, "Logout successful", Toast.LENGTH_SHORT).show();
      Common.setAdmin(false);
      Common.clearUser();
      refreshMenu();
   }

   private void updateNavHeader() {
      View header = binding.navView.getHeaderView(0);
      FirebaseUser user = auth.getCurrentUser();
      // Nothing is hidden when no user is signed in. onSignedOut hides these views.
      if (user != null) {
         ((TextView) header.findViewById(R.id.nav_user_name)).setText(user.getDisplayName());
         ((TextView) header.findViewById(R.id.nav_user_email)).setText(user.getEmail());
         header.findViewById(R.id.nav_user_name).setVisibility(View.VISIBLE);
         header.findViewById(R.id.nav_user_email).setVisibility(View.VISIBLE);
         header.findViewById(R.id.nav_logout).setVisibility(View.VISIBLE);
         header.findViewById(R.id.nav_logout).setOnClickListener(this::onLogoutClicked);
      }
   }

   @Override
   @SuppressLint("RestrictedApi")
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Request codes are looked up by name. Returning from settings re-runs the whole location
      // setup.
      if (requestCode == RequestCodes.get("RC_APP_SETTINGS")) {
         initLocation();
      } else if (requestCode ==
            RequestCodes.get("FROM_LOCATION_NETWORK_SETTINGS_CHECK_CODE")) {
         // Declining the location-services prompt closes the activity. Accepting asks for the
         // location again.
         if (resultCode == Activity.RESULT_OK) {
            LocationPermissionHelper.requestLocation(this);
         } else if (resultCode == Activity.RESULT_CANCELED) {
            finish();
         }
      } else if (requestCode ==
            RequestCodes.get("RC_SIGN_IN_FAVOURITE")) {

         // A null IdpResponse means the user left the sign-in flow. Error code 1 and any other
         // error show the same message.
         IdpResponse r = IdpResponse.fromResultIntent(data);
         if (resultCode != Activity.RESULT_OK) {
            if (r == null) {
               Toast.makeText(
                     this,
                     "Sign in cancelled",
                     Toast.LENGTH_SHORT).show();
            } else if (r.getError().getErrorCode() == 1) {

               Toast.makeText(
                     this,
                     "Login Error! Please check your internet connection and try again",
                     Toast.LENGTH_SHORT).show();
            } else {
               Toast.makeText(
                     this,
                     "Login Error! Please check your internet connection and try again",
                     Toast.LENGTH_SHORT).show();
            }
         } else {
            // On success the header and sign-in state are refreshed before the favourites list
            // opens.
            updateNavHeader();
            Common.updateSignInState(
                  this,
                  false);
            if (requestCode ==
                  RequestCodes.get("RC_SIGN_IN_FAVOURITE")) {
               openFavouriteMasjids();
            }
         }
      } else if (requestCode == RequestCodes.get("MAP_POINT_PICKER")) {

         try {
            // Leaving the map without a point reopens the mode chooser.
            if (resultCode != Activity.RESULT_OK) {
               showLocationPicker();
            } else {
               Location selected = data.getParcelableExtra(
                     "LOCATION");
               // The map mode and the point are saved before applyLocation, so later launches take
               // the saved-location branch of initLocation.
               PreferenceStore.getInstance().putString(
                     "PREFERRED_LOCATION_MODE",
                     "LOCATION_MANUAL_MAP_MODE");
               Common.refreshPrayerData();
               Common.saveLocation(selected);
               applyLocation(selected);
               showTaqweemAlert();
            }
         } catch (Exception e) {
         }
      } else {
         super.onActivityResult(
               requestCode,
               resultCode,
               data);
      }
   }

   @Override
   public void onBackPressed() {
      handleBackPress();
   }

   /**
    * Order matters: binding must exist before any view access, AndroidNetworking must be
    * initialised before fetchMosqueCount, and both view models must be created before
    * initLocation, because updatePrayerTimes schedules a hadees lookup on hadeesViewModel.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      binding = ActivityMainBinding.inflate(getLayoutInflater());
      View view = binding.getRoot();
      setContentView(view);
      AppInitializer.with(this).start();
      AndroidNetworking.initialize(
            this,
            DownloadDialogs.getHttpClient());
      applyWindowFeature(1);
      AppUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(
                  this,
                  android.R.color.transparent));
      binding.navView.setNavigationItemSelectedListener(this);
      auth = FirebaseAuth.getInstance();
      hadeesViewModel = new ViewModelProvider(this).get(
            JamaatTimesViewModel.class);
      searchViewModel = new ViewModelProvider(this).get(
            SearchViewModel.class);
      bindClickListeners();
      // Prayer settings are loaded before initLocation so that the first calculation uses them.
      Common.updatePrayerSettings();
      Common.updateSignInState(
            this,
            false);
      setupNavigationMenu();
      binding.appBar.content.swipeRefresh.setOnRefreshListener(this::onRefreshData);
      initLocation();
      Common.refreshPrayerData();
   }

   /* Passes permission results on to LocationPermissionHelper */
   @Override
   @SuppressLint("RestrictedApi")
   public void onRequestPermissionsResult(int requestCode, String[] permissions,
         int[] grantResults) {
      super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults);
      // An empty permissions array, which a cancelled request delivers, is not passed on.
      if (permissions.length > 0) {
         LocationPermissionHelper.handleResult(
               this,
               requestCode,
               grantResults);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Done on every resume, so a sign-in finished in another screen shows in the header when the
      // user returns.
      initTextToSpeech();
      updateNavHeader();
   }

   @Override
   public boolean onNavigationItemSelected(@NonNull MenuItem item) {
      int id = item.getItemId();
      if (id == R.id.nav_help) {
         FeedbackHelper.show();
      } else if (id == R.id.nav_quote) {
         DeveloperPageHelper.with(this)
               .setUrl("https://play.google.com/store/apps/developer?id=Example+Publisher")
               .open();
      } else if (id == R.id.nav_asr_method) {
         AsrMethodBinding binding =
               (AsrMethodBinding) DataBindingUtil.inflate(
                     getLayoutInflater(),
                     R.layout.asr_method,
                     null,
                     false);
         // When nothing is stored, the default "1" preselects Hanafi.
         SharedPreferences pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
         if (pref.getString(
               "perf_asr_juristic_calc_methods",
               "1").equals("1")) {
            binding.hanafiRadio.setChecked(true);
         } else {
            binding.shafiRadio.setChecked(true);
         }
         new MaterialAlertDialogBuilder(this).setView(binding.getRoot().getRootView()).setPositiveButton(
               R.string.ok,
               (dialog, which) -> onAsrMethodSelected(
                     binding,
                     pref,
                     dialog,
                     which)).setNegativeButton(
               R.string.generic_cancel,
               (dialog, which) -> dialog.dismiss()).show();
      } else if (id == R.id.nav_rate_app) {
         RateAppHelper.with(this).setUrl(getString(R.string.app_url)).open();
      } else if (id == R.id.nav_prayer_settings) {
         AppUtils.launchForResult(
               this,
               SettingsActivity.class,
               RequestCodes.get("RC_APP_SETTINGS"));
      } else if (id == R.id.report_issue) {
         startActivity(new Intent(this, HelpRequestActivity.class));
      } else if (id == R.id.reset_settings) {
         ConfirmDialogBuilder.with(this)
               .setPositiveText(R.string.ok)
               .setNegativeText(R.string.generic_cancel)
               .setListener(new ConfirmListener() {
                  @Override
                  public void onNegative(DialogInterface dialog, int which) { }

                  @Override
                  public void onPositive(DialogInterface dialog, int which) {
                     // Confirming only recreates the activity, which re-runs onCreate with the
                     // stored preferences.
                     MainActivity2.this.recreate();
                  }
               })
               .show();
      } else if (id == R.id.nav_contact_us) {
         HelpDialogBinding binding = (HelpDialogBinding) DataBindingUtil.inflate(
               getLayoutInflater(),
               R.layout.activity_help_dialog,
               null,
               false);
         binding.emailButton.setOnClickListener(v -> sendFeedbackEmail(v));
         binding.callButton.setOnClickListener(v -> dialSupport(v));
         new MaterialAlertDialogBuilder(this).setView(binding.getRoot()).setPositiveButton(
               "Back",
               null).show();
      } else if (id == R.id.nav_share) {
         String message = getString(R.string.share_app_text);
         ShareDialogBuilder.with(this)
               .setTitle("Share Prayer Times App")
               .setSubject("Prayer Times, Qibla and Hadees Android App")
               .setMessage(message)
               .setIcon(R.drawable.ic_hadees)
               .build()
               .show();
      } else if (id == R.id.nav_version) {
         VersionDialogBinding binding = (VersionDialogBinding) DataBindingUtil.inflate(
               getLayoutInflater(),
               R.layout.activity_version_dialog,
               null,
               false);
         binding.emailButton.setOnClickListener(v -> sendEmailWithVersion(v));
         binding.websiteButton.setOnClickListener(v -> openWebsite(v));
         try {
            // The version text is left empty if the package lookup throws.
            PackageInfo pInfo =
                  getPackageManager().getPackageInfo(
                        getPackageName(),
                        0);
            String version = pInfo.versionName;
            binding.versionText.setText("Version " + version);
         } catch (PackageManager.NameNotFoundException e) { }
         new MaterialAlertDialogBuilder(this).setView(binding.getRoot()).setPositiveButton(
               "Back",
               null).show();
      }
      // Every item closes the drawer and returns true, so the item counts as handled.
      binding.drawerLayout.closeDrawer(Gravity.START);
      return true;
   }

   @Override
   public void onCitySelected(Location location, String formattedAddress) {
      // Dismisses the search dialog if it is still open before the label is updated.
      if (cityPickerDialog != null && cityPickerDialog.isShowing()) {
         cityPickerDialog.dismiss();
      }
      showMosqueName(
            formattedAddress,
            formattedAddress);
      // The chosen address is kept for the full-month timetable.
      currentCityCountry = formattedAddress;
   }

   /* Gets the signed-in user's ID token, if there is one, before loading the mosque count */
   public void loadLocationToken(Location location) {
      Task<GetTokenResult> getTokenTask = DownloadDialogs.getIdToken();
      // Without a token task the request is sent with a null auth token. A task delivers its token
      // only through the success listener.
      if (getTokenTask != null) {
         getTokenTask.addOnSuccessListener(
               this,
               new OnSuccessListener<GetTokenResult>() {
                  @Override
                  public void onSuccess(GetTokenResult tokenResult) {
                     sendTokenForLocation(
                           location,
                           tokenResult.getToken());
                  }
               });
      } else {
         sendTokenForLocation(
               location,
               null);
      }
   }

   @Override
   public void onLocationPicked(boolean fromGps, Location loc, String type) {
      // GPS picks go through applyLocation. Other picks use the country code in type to choose the
      // country's calculation method and mark the city mode.
      if (fromGps) {
         applyLocation(loc);
         manualCityMode = false;
      } else {
         Country c = CountryLookup.findByCode(type);
         updatePrayerTimes(
               loc,
               c);
         showTaqweemAlert();
         manualCityMode = true;
      }
   }

   public void reshowTaqweemAlert() {
      showTaqweemAlert();
   }

   public void updateDateDisplay(Location location) {
      SharedPreferences pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
      // The Hijri day is today's Umm al-Qura date plus the stored adjustment, minus one. For
      // example, with adjustment 0 and the calendar at the 10th, the 9th is shown until Maghrib
      // and the 10th from then until 23:59.
      int offset = pref.getInt(
            "pref_islamic_date_adjustment",
            0);
      UmmalquraCalendar cal = new UmmalquraCalendar();
      cal.add(
            Calendar.DAY_OF_MONTH,
            offset);
      cal.add(
            Calendar.DAY_OF_MONTH,
            -1);
      DecimalFormat df = new DecimalFormat("00");
      Calendar rightNow = Calendar.getInstance(Locale.US);
      ArrayList<Prayer> prayers =
            PrayerTimeCalculator.getPrayerTimes(
                  Calendar.getInstance(Locale.US),
                  location.getLatitude(),
                  location.getLongitude(),
                  0);
      // after maghrib the hijri date moves on to the next day
      if (prayers.size() > 0 && prayers.get(8) != null &&
            !"-----".equals(prayers.get(8).getPrayerTime())) {
         Calendar magribTimer = Calendar.getInstance(Locale.US);
         Calendar midnightTimer = Calendar.getInstance(Locale.US);
         midnightTimer.set(
               Calendar.HOUR_OF_DAY,
               23);
         midnightTimer.set(
               Calendar.MINUTE,
               59);
         // The time must be "H:mm" in 24-hour form, because the hour goes to HOUR_OF_DAY. For
         // example, "18:42" sets 18 and 42.
         String[] time = prayers.get(8).getPrayerTime().split(":");
         String hour = time[0];
         String min = time[1].trim();
         magribTimer.set(
               Calendar.HOUR_OF_DAY,
               Integer.parseInt(hour));
         magribTimer.set(
               Calendar.MINUTE,
               Integer.parseInt(min));
         if (rightNow.getTime().after(magribTimer.getTime()) &&
               rightNow.getTime().before(midnightTimer.getTime())) {
            cal.add(
                  Calendar.DAY_OF_MONTH,
                  1);
         }
      }
      // Transliteration, Manipuri and English-India use English month names in the Gregorian line.
      String languageCode = DateTextHelper.getLanguage();
      if (DateTextHelper.getLanguage().equals(
            LanguageCode.LANGUAGE_TRANSLITERATION.getCode()) ||
            DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_MANIPURI.getCode()) ||
            DateTextHelper.getLanguage().equals(
                  LanguageCode.LANGUAGE_ENGLISH_INDIA.getCode())) {
         languageCode = LanguageCode.LANGUAGE_ENGLISH.getCode();
      }
      String englishGregorianDate =
            new SimpleDateFormat("MMMM yyyy",
                  new java.util.Locale(languageCode)).format(
                  Calendar.getInstance(Locale.US).getTime());
      // The month from the calendar (0 to 11) indexes the islamic_months array.
      String hijriDate =
            DateTextHelper.localizeDigits(
                  this,
                  getResources().getStringArray(
                        R.array.islamic_months)[cal.get(Calendar.MONTH)]);
      String yearNumber =
            String.valueOf(cal.get(Calendar.YEAR));
      // The English variants show a two-digit day, for example "05". Other languages show "5"
      // before digit localisation.
      String dateNumber =
            (DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_ENGLISH.getCode()) ||
                  DateTextHelper.getLanguage()
                        .equals(LanguageCode.LANGUAGE_TRANSLITERATION.getCode()) ||
                  DateTextHelper.getLanguage().equals(
                        LanguageCode.LANGUAGE_ENGLISH_INDIA.getCode())) ? df.format(
                  cal.get(Calendar.DAY_OF_MONTH)) : String.valueOf(
                  cal.get(Calendar.DAY_OF_MONTH));

      // Urdu and Arabic use "d" for the Gregorian day, and every other language uses "dd".
      String date1 =
            DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_URDU.getCode()) ?
                  new SimpleDateFormat("d",
                        new java.util.Locale(DateTextHelper.getLanguage())).format(
                        Calendar.getInstance(Locale.US).getTime()) :
                  DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_ARABIC.getCode())
                        ?
                        new SimpleDateFormat("d",
                              new java.util.Locale(
                                    DateTextHelper.getLanguage())).format(
                              Calendar.getInstance(Locale.US).getTime()) :
                        new SimpleDateFormat("dd",
                              new java.util.Locale(
                                    DateTextHelper.getLanguage())).format(
                              Calendar.getInstance(Locale.US).getTime());
      binding.appBar.content.gregorianDateText.setText(
            DateTextHelper.localizeDigits(
                  this,
                  date1) +
                  " " + DateTextHelper.localizeDigits(
                  this,
                  englishGregorianDate));
      binding.appBar.content.hijriDateText.setText(
            DateTextHelper.localizeDigits(
                  this,
                  dateNumber) +
                  " " + hijriDate + " " + DateTextHelper.localizeDigits(
                  this,
                  yearNumber));
      // Tapping the Hijri date opens the adjustment picker, starting from the offset used for this
      // display.
      binding.appBar.content.hijriDateLayout.setOnClickListener(
            v -> showIslamicDatePicker(
                  offset,
                  pref,
                  location,
                  v));
   }

   @SuppressLint("MissingPermission")
   public void fetchCurrentLocation() {
      Common.updatePrayerSettings();
      // Both widget workers are queued before any location work, so the widgets refresh even if no
      // new fix arrives.
      PrayerTimesWidgetWorker.enqueueUpdate(this);
      PrayerTimesWidgetWorker3.enqueueUpdate(this);
      if (Common.isLocationEnabled()) {
         Common.getCurrentLocation().addOnSuccessListener(
               new OnSuccessListener<Location>() {
                  @Override
                  public void onSuccess(Location loc) {
                     onAutoLocationDetected(loc);
                  }
               }).addOnFailureListener(
               new OnFailureListener() {
                  @Override
                  public void onFailure(@NonNull Exception e) {
                     ToastUtils.s(
                           "Could not detect your location, please try again");
                  }
               });
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
               !Common.hasPermission(
                     this,
                     Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            SharedPreferences pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
            // The counter starts at -1, so the first call stores 0, and 0 % 15 == 0 asks at once.
            // The next request comes when the counter reaches 15, then 30, and so on.
            int time =
                  pref.getInt(
                        "noBackgroundAccessCounter",
                        -1) + 1;
            pref.edit().putInt(
                  "noBackgroundAccessCounter",
                  time).apply();
            // ask again for background location every 15th time
            if (time % 15 == 0) {
               LocationPermissionHelper.requestBackgroundLocation(this);
            }
         }
      } else {
         // With location services off, a settings check runs. Success asks for the location, and
         // failure shows a message and closes the activity.
         LocationSettingsChecker.with(this).check(
               new LocationSettingsChecker.LocationSettingsCallback() {
                  @Override
                  public void onEnabled() {
                     LocationPermissionHelper.requestLocation(
                           MainActivity2.this);
                  }

                  @Override
                  public void onFailed() {
                     Toast.makeText(
                           MainActivity2.this,
                           "Could not activate your location services, please make sure your app is allowed to access your location",
                           Toast.LENGTH_LONG).show();
                     finish();
                  }
               });
      }
   }

   /* Called after a successful location detection in AUTO mode; applies the location, saves it, and updates the UI */
   private void onAutoLocationDetected(Location location) {
      applyLocation(location);
      PreferenceStore.getInstance().putString(
            "PREFERRED_LOCATION_MODE",
            "LOCATION_AUTO_MODE");
      Common.saveLocation(location);
      showPrayerTimes(location);
   }

   public void refreshVicinityForLocation(Location location) {
      // Both cached coordinates must be present for a distance to be computed. Otherwise a lookup
      // always runs.
      Double oldVicinityLatitude = AppUtils.getObject(
            "VICINITY_LAT",
            Double.class);
      Double oldVicinityLongitude = AppUtils.getObject(
            "VICINITY_LON",
            Double.class);

      Double distance = null;
      if (oldVicinityLatitude != null && oldVicinityLongitude != null) {
         Location oldLocation = new Location("");
         oldLocation.setLatitude(oldVicinityLatitude);
         oldLocation.setLongitude(oldVicinityLongitude);
         distance = (double) location.distanceTo(oldLocation);
      }
      // look the vicinity up again only when unknown or more than 100 m away
      if (distance == null || distance > 100.0) {
         // For example, a point 80 m from the cached one reuses the cached label, and one 150 m
         // away fetches again.
         ApiService.getMainService().getVicinity(
               location.getLatitude(),
               location.getLongitude(),
               Common.getClientToken(),
               Common.getDeviceId()).enqueue(new Callback<Response>() {
            @Override
            public void onFailure(Call<Response> call, Throwable t) {
               resetMosqueLabel();
            }

            @Override
            public void onResponse(Call<Response> call,
                  retrofit2.Response<Response> response) {
               if (response.isSuccessful()) {
                  Response r = response.body();
                  Vicinity vicinity =
                        AppUtils.getGson()
                              .fromJson(
                                    r.getResult().getAsJsonObject(
                                          "vicinity"),
                                    Vicinity.class);
                  MainActivity2.this.vicinity =
                        vicinity;
                  // A successful reply with no vicinity falls through to Nominatim reverse
                  // geocoding.
                  if (vicinity != null) {
                     AppUtils.putObject(
                           "VICINITY",
                           vicinity);
                     Common.setCountryCode(vicinity.getPlace()
                           .getCountryCode());
                     // Here the request coordinates are cached, not the vicinity's own lat/lon as
                     // in reverseGeocodeLocation.
                     AppUtils.putObject(
                           "VICINITY_LAT",
                           location.getLatitude());
                     AppUtils.putObject(
                           "VICINITY_LON",
                           location.getLongitude());
                     restoreCachedVicinity();
                     showPrayerTimes(location);
                  } else {
                     reverseGeocodeLocation(
                           location);
                  }
               } else {
                  resetMosqueLabel();
               }
            }

         });
      } else {
         restoreCachedVicinity();
      }
   }

   public void sendTokenForLocation(Location location, String authToken) {
      // Auto and map modes show the progress indicator. City mode shows the "**" placeholder, yet
      // the count request still goes out.
      if (Common.getLocationMode().equals("LOCATION_AUTO_MODE") || Common.getLocationMode()
            .equals("LOCATION_MANUAL_MAP_MODE")) {
         binding.appBar.content.mosqueCountText.setVisibility(View.GONE);
         binding.appBar.content.mosqueProgress.show();
      } else {
         binding.appBar.content.mosqueCountText.setVisibility(View.VISIBLE);
         binding.appBar.content.mosqueCountText.setText("**");
      }
      // The messaging token is required for the count request, so a token failure hides the
      // indicator and shows a message instead.
      FirebaseMessaging.getInstance().getToken()
            .addOnSuccessListener(
                  this,
                  new OnSuccessListener<String>() {
                     @Override
                     public void onSuccess(
                           String token) {
                        fetchMosqueCount(
                              location,
                              authToken,
                              token);
                     }
                  }).addOnFailureListener(
            new OnFailureListener() {
               @Override
               public void onFailure(
                     @NonNull Exception e) {
                  binding.appBar.content.mosqueProgress.hide();
                  ToastUtils.t(
                        "Unable to detect your device");

               }
            });
   }

   public void showCalcMethodDialog(Location location) {
      CalcMethodDialogBinding binding =
            CalcMethodDialogBinding.inflate(
                  LayoutInflater.from(this));
      // The dialog is created before the rows so each row's click listener can close it. It is
      // shown only after every method has been added.
      AlertDialog dialog = new MaterialAlertDialogBuilder(this).setView(
            binding.getRoot()).setNegativeButton(
            R.string.generic_cancel,
            (d, w) -> { }).create();
      for (CalcMethod m : CalcMethod.values()) {
         CalcMethodItemBinding sb =
               CalcMethodItemBinding.inflate(
                     LayoutInflater.from(
                           this));
         sb.methodRadio.setText(m.getTitle());
         sb.methodRadio.setTag(m.getId());
         String key =
               androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getString(
                     "perfcalc_method",
                     "0");
         // When the stored value is "0", the AUTO row also shows, in brackets, the method that
         // getAutoCalcMethodId resolves to.
         if (m == CalcMethod.AUTO && key.equals("0")) {
            sb.autoMethodText.setText(
                  "(" + CalcMethod.fromId(Common.getAutoCalcMethodId()).getTitle() +
                        ")");
            sb.autoMethodText.setVisibility(View.VISIBLE);
         } else {
            sb.autoMethodText.setVisibility(View.GONE);
         }
         // The row whose id equals the stored value starts checked.
         if (m == CalcMethod.fromId(Integer.parseInt(key))) {
            sb.methodRadio.setChecked(true);
         }
         sb.methodRadio.setOnClickListener(v -> onCalcMethodSelected(
               location,
               dialog,
               v));
         binding.methodsContainer.addView(sb.getRoot());
      }
      dialog.show();
   }

   public void shareHadees(int hadeesId, int heading) {
      // Sends the hadees id, its heading string resource and a formatted date for today.
      Intent intent = new Intent(this, ShareHadeesActivity.class);
      intent.putExtra("hadeesId", hadeesId);
      intent.putExtra("hadeesHeading", heading);
      intent.putExtra(
            "messageDate",
            DateTextHelper.formatMessageDate(
                  this,
                  Calendar.getInstance(Locale.US)));
      startActivity(intent);
   }

   public void showPromptDialog(MessageCallback callback) {
      new MaterialAlertDialogBuilder(this).setMessage(
            getString(R.string.signup_message)).setPositiveButton(
            "Ok",
            (dialog, which) -> callback.onConfirm()).setNegativeButton(
            "Cancel",
            (dialog, which) -> callback.cancel()).show();
   }

   public void showBackgroundLocationDialog() {
      // Background location can be requested only after foreground location is granted, so that is
      // asked first.
      if (!Common.hasPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION)) {
         LocationPermissionHelper.requestLocation(this);
      } else {
         BackgroundPermissionBinding binding =
               (BackgroundPermissionBinding) DataBindingUtil.inflate(
                     getLayoutInflater(),
                     R.layout.dialog_background_permission,
                     null,
                     false);
         new MaterialAlertDialogBuilder(this).setView(binding.getRoot()).setPositiveButton(
               "ALLOW ALL THE TIME",
               (d, w) -> onBackgroundPermissionAccepted(
                     d,
                     w)).setNegativeButton(
               "NOT NOW",
               (d, w) -> ToastUtils.s(
                     "Hadees, Jamaat & Prayer times notifications may not work properly due to missing background location permission")).setCancelable(
               false).show();
      }
   }

   public void showNotificationDialog() {
      MasjidDialogBinding binding =
            (MasjidDialogBinding) DataBindingUtil.inflate(
                  getLayoutInflater(),
                  R.layout.dialog_location_permission,
                  null,
                  false);
      // OK asks for the location. Cancel falls back to the last known or saved location through
      // onLocationDenied.
      new MaterialAlertDialogBuilder(this).setView(binding.getRoot()).setPositiveButton(
            R.string.ok,
            (d, s) -> onLocationSettingsAccepted(
                  d,
                  s)).setNegativeButton(
            R.string.generic_cancel,
            (d, s) -> onLocationDenied(
                  d,
                  s)).setCancelable(false).show();
   }

   public void showSignOutConfirm(MessageCallback callback) {
      new MaterialAlertDialogBuilder(this).setMessage(
            getString(R.string.logout_message)).setPositiveButton(
            "OK",
            (dialog, which) -> callback.onConfirm()).setNegativeButton(
            "CANCEL",
            (dialog, which) -> callback.cancel()).show();
   }

   public void showMessageDialog(int messageResId) {
      DialogMessageBinding binding =
            (DialogMessageBinding) DataBindingUtil.inflate(
                  LayoutInflater.from(this),
                  R.layout.dialog_message,
                  null,
                  false);
      binding.messageText.setText(messageResId);
      // The settings button goes through the launcher, so returning requests the location again.
      // NOT NOW falls back to the last known fix only.
      new MaterialAlertDialogBuilder(this).setView(binding.getRoot()).setPositiveButton(
            R.string.rb_settings,
            (d, w) -> openAppSettings(
                  d,
                  w)).setNegativeButton(
            "NOT NOW",
            (d, w) -> onLocationDeniedFallback(
                  d,
                  w)).setCancelable(
            false).show();
   }

   public void showEnableLocationDialog() {
      showMessageDialog(R.string.location_failed);
   }

   public void showLocationServicesDialog() {
      showMessageDialog(R.string.msg_location_service_must_allow);
   }

   public void checkMasjidAvailability(boolean checkOnly) {
      // checkOnly is forwarded as the favourites flag of onMasjidCheckResult.
      MasjidAvailabilityChecker.with(this).prepare().check()
            .addOnSuccessListener(r -> onMasjidCheckResult(
                  checkOnly,
                  r)).addOnFailureListener(e -> onMasjidCheckFailed(
                  checkOnly,
                  e));
   }

   private void onMasjidCheckFailed(boolean checkOnly, Exception e) {
      // Retry re-runs the same check with the same flag, and Cancel only closes the dialog.
      AppUtils.showRetryDialog(
            this,
            "Retry",
            (d, w) -> retryMasjidCheck(
                  checkOnly,
                  d,
                  w),
            "Cancel",
            null);
   }

   private void retryMasjidCheck(boolean checkOnly, DialogInterface dialog, int which) {
      checkMasjidAvailability(checkOnly);
   }

   /* Shows a picker to shift the displayed Islamic date by a number of days */
   private void showIslamicDatePicker(int currentOffset, SharedPreferences pref,
         Location location, View v) {
      int maxRange = getResources().getInteger(
            R.integer.max_islamic_date_range);
      int minRange = getResources().getInteger(
            R.integer.min_islamic_date_range);
      IslamicDateBinding dialogBinding =
            IslamicDateBinding.inflate(
                  getLayoutInflater());
      dialogBinding.titleText.setText(
            getResources().getString(
                  R.string.adjust_day_for_fasting));
      dialogBinding.dayPicker.setMinValue(0);
      // The picker holds indices 0 to max−min and displays the offsets. For example, with a range
      // of −2 to 2 it holds 0 to 4 labelled "−2" to "2", and an offset of 1 starts at index 3.
      dialogBinding.dayPicker.setMaxValue(maxRange - minRange);
      dialogBinding.dayPicker.setWrapSelectorWheel(true);
      dialogBinding.dayPicker.setValue(currentOffset - minRange);
      String[] nums = new String[maxRange - minRange + 1];
      for (int i = 0; i < nums.length; i++) {
         nums[i] = String.valueOf(i + minRange);
      }
      dialogBinding.dayPicker.setDisplayedValues(nums);
      new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom).setView(
            dialogBinding.getRoot()).setTitle(
            R.string.title_choose_date_below).setPositiveButton(
            R.string.generic_save,
            (dialog, which) -> saveIslamicDateAdjustment(
                  pref,
                  dialogBinding,
                  minRange,
                  location,
                  dialog,
                  which)).setNegativeButton(
            R.string.generic_cancel,
            null).show();
   }

   /* Saves the picked Islamic date adjustment and refreshes the dates */
   private void saveIslamicDateAdjustment(SharedPreferences pref, IslamicDateBinding binding,
         int minRange, Location location, DialogInterface dialog, int which) {
      // The index is turned back into an offset by adding minRange. apply() updates the in-memory
      // preferences at once, so updateDateDisplay already reads the new value.
      pref.edit().putInt(
            "pref_islamic_date_adjustment",
            binding.dayPicker.getValue() +
                  minRange).apply();
      updateDateDisplay(location);
   }

   public void showTaqweemAlert() {
      boolean alert =
            PreferenceStore.getInstance().getBoolean(
                  "PREF_TAQWEEM_ALERT",
                  false);
      boolean firstTime =
            PreferenceStore.getInstance().getBoolean(
                  "PREF_IS_FIRST_TIME_TAQWEEM_ALERT",
                  true);
      // After any dismissal the first-time flag is set to false, so the alert shows once. OK also
      // stores the checkbox under PREF_TAQWEEM_ALERT.
      if (!alert && firstTime) {
         TaqweemAlertBinding binding =
               TaqweemAlertBinding.inflate(
                     getLayoutInflater(),
                     null,
                     false);
         AlertDialog dialog = new MaterialAlertDialogBuilder(this).setView(
               binding.getRoot()).setPositiveButton(
               "OK",
               (d, s) -> PreferenceStore.getInstance()
                     .putBoolean(
                           "PREF_TAQWEEM_ALERT",
                           binding.dontShowAgainCheck.isChecked())).setOnDismissListener(
               (dialogInterface) -> PreferenceStore.getInstance()
                     .putBoolean(
                           "PREF_IS_FIRST_TIME_TAQWEEM_ALERT",
                           false)).show();
         dialog.getWindow().setSoftInputMode(
               WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }
   }

   /* Loads the vicinity and mosque count when online, otherwise uses the network country and shows the times */
   private void applyLocation(Location location) {
      if (Common.isOnline()) {
         refreshVicinityForLocation(location);
         loadLocationToken(location);
      } else {
         TelephonyManager tm =
               (TelephonyManager)
                     getSystemService(Context.TELEPHONY_SERVICE);
         // When offline, the country comes from the mobile network. An empty code, as with no
         // network, keeps the previous country.
         String countryCode = tm.getNetworkCountryIso();
         if (!TextUtils.isEmpty(countryCode)) {
            Common.setCountryCode(countryCode);
         }
         showPrayerTimes(location);
         // The label is blanked offline because no place name can be looked up.
         binding.appBar.content.locationNameText.setOnClickListener(null);
         binding.appBar.content.locationNameText.setText("");
      }
   }

   public void showPrayerTimes(Location location) {
      // A null country selects today's default calculation instead of a country method.
      updatePrayerTimes(
            location,
            null);
   }

   public void updatePrayerTimes(Location location,
         Country country) {
      ArrayList<Prayer> prayers;
      // A country brings its calculation method, the high-latitude rule and time adjustments.
      if (country != null) {
         prayers = PrayerTimeCalculator.getPrayerTimesForCountry(
               Calendar.getInstance(Locale.US),
               location.getLatitude(),
               location.getLongitude(),
               Common.getHighLatitudeRule(),
               Common.getTimeAdjustments(),
               Common.getCalcMethodId(country));
      } else {
         prayers = PrayerTimeCalculator.getTodayPrayerTimes(
               location.getLatitude(),
               location.getLongitude());
      }
      binding.appBar.content.fullMonthButton.setOnClickListener(v -> openFullMonthTimetable(v));
      binding.appBar.content.citySearchButton.setOnClickListener(v -> onCityLocationClicked(v));
      updateDateDisplay(location);
      binding.drawerSettings.calcMethodText.setText(
            CalcMethod.fromId(Common.getCalcMethodId(country)).getTitle());
      binding.drawerSettings.calcMethodLayout.setOnClickListener(
            v -> onCalcMethodDrawerClick(
                  location,
                  v));
      binding.drawerSettings.calcMethodButton.setOnClickListener(
            v -> onCalcMethodTextClick(
                  location,
                  v));
      // The indicator is reset before the next prayer is marked below.
      binding.appBar.content.prayerIndicator.f(
            5,
            0);
      if (DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_URDU.getCode()) ||
            DateTextHelper.getLanguage().equals(LanguageCode.LANGUAGE_ARABIC.getCode())) {
         binding.appBar.content.prayerScroll.setOnScrollChangeListener(
               (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onPrayerScrollRtl(
                     v,
                     scrollX,
                     scrollY,
                     oldScrollX,
                     oldScrollY));
      } else {
         binding.appBar.content.prayerScroll.setOnScrollChangeListener(
               (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onPrayerScroll(
                     v,
                     scrollX,
                     scrollY,
                     oldScrollX,
                     oldScrollY));
      }
      Prayer next = PrayerTimeCalculator.getNextPrayer(
            location.getLatitude(),
            location.getLongitude());
      if (next.getPrayerName().equals("FAJR")) {
         binding.appBar.content.prayerIndicator.b(0);
         binding.appBar.content.prayerScroll.scrollTo(
               binding.appBar.content.fajrCard.getLeft(),
               binding.appBar.content.fajrCard.getTop());
      }
      // dayNumber and the heading follow the next prayer: Zohar 2, Asr 3, Maghrib 4, Isha 5. Fajr,
      // or any other name, keeps 1 with the kaal heading.
      int dayNumber = 1;
      int d = R.string.text_date_kaal;
      if (next.getPrayerName().equals("ZOHAR")) {
         binding.appBar.content.prayerIndicator.b(1);
         // Middle cards scroll to 200 px left of their start, so the previous card stays partly
         // visible. Fajr and Isha scroll to their exact edges.
         binding.appBar.content.prayerScroll.scrollTo(
               binding.appBar.content.zoharCard.getLeft() - 200,
               binding.appBar.content.zoharCard.getTop());
         dayNumber = 2;
         d = R.string.text_date_dhoor;
      }
      if (next.getPrayerName().equals("ASR")) {
         binding.appBar.content.prayerIndicator.b(2);
         binding.appBar.content.prayerScroll.scrollTo(
               binding.appBar.content.asrCard.getLeft() - 200,
               binding.appBar.content.asrCard.getTop());
         dayNumber = 3;
         d = R.string.text_date_asar;
      }
      if (next.getPrayerName().equals("MAGHRIB")) {
         binding.appBar.content.prayerIndicator.b(3);
         binding.appBar.content.prayerScroll.scrollTo(
               binding.appBar.content.maghribCard.getLeft() - 200,
               binding.appBar.content.maghribCard.getTop());
         dayNumber = 4;
         d = R.string.text_date_maghrib;
      }
      if (next.getPrayerName().equals("ISHA")) {
         binding.appBar.content.prayerIndicator.b(4);
         binding.appBar.content.prayerScroll.scrollTo(
               binding.appBar.content.ishaCard.getLeft(),
               binding.appBar.content.ishaCard.getTop());
         dayNumber = 5;
         d = R.string.text_date_isha;
      }

      // Index map used here: 0 Sehri, 1 Fajr (also Sehri end), 2 sunrise, 3 Ishraq, 4 Chasht, 5
      // Zawal, 6 Zohar, 7 Asr, 8 Maghrib and Iftar, 9 Maghrib end, 10 Isha begins, 11 Isha, 14
      // Tahajjud. The list must hold at least 15 entries.
      binding.appBar.content.fajrTimeText.setText(prayers.get(1).getPrayerTimeNS());
      binding.appBar.content.sunriseTimeText.setText(prayers.get(2).getPrayerTimeNS());
      binding.appBar.content.ishraqTimeText.setText(prayers.get(3).getPrayerTimeNS());
      binding.appBar.content.chashtTimeText.setText(prayers.get(4).getPrayerTimeNS());
      binding.appBar.content.zawalTimeText.setText(prayers.get(5).getPrayerTimeNS());
      binding.appBar.content.zoharTimeText.setText(prayers.get(6).getPrayerTimeNS());
      // Asr is computed twice more, with factor 1 (Hanafi) and 0 (Shafi), so both times show
      // whatever method is selected.
      ArrayList<Prayer> pr = PrayerTimeCalculator.getPrayerTimesForAsr(
            Calendar.getInstance(Locale.US),
            location.getLatitude(),
            location.getLongitude(),
            Common.getHighLatitudeRule(),
            1);
      binding.appBar.content.asrHanafiTimeText.setText(pr.get(7).getPrayerTimeNS());

      ArrayList<Prayer> p = PrayerTimeCalculator.getPrayerTimesForAsr(
            Calendar.getInstance(Locale.US),
            location.getLatitude(),
            location.getLongitude(),
            Common.getHighLatitudeRule(),
            0);
      binding.appBar.content.asrShafiTimeText.setText(p.get(7).getPrayerTimeNS());
      binding.appBar.content.asrTimeText.setText(prayers.get(7).getPrayerTimeNS());
      binding.appBar.content.asrHanafiCardTimeText.setText(pr.get(7).getPrayerTimeNS());
      binding.appBar.content.asrShafiCardTimeText.setText(p.get(7).getPrayerTimeNS());
      binding.appBar.content.maghribTimeText.setText(prayers.get(8).getPrayerTimeNS());
      binding.appBar.content.iftarTimeText.setText(prayers.get(8).getPrayerTimeNS());
      binding.appBar.content.maghribEndTimeText.setText(prayers.get(9).getPrayerTimeNS());
      binding.appBar.content.ishaBeginTimeText.setText(prayers.get(10).getPrayerTimeNS());
      binding.appBar.content.ishaTimeText.setText(prayers.get(11).getPrayerTimeNS());
      binding.appBar.content.ishaCardTimeText.setText(prayers.get(11).getPrayerTimeNS());
      binding.appBar.content.sehriEndTimeText.setText(prayers.get(1).getPrayerTimeNS());
      binding.appBar.content.tahajjudTimeText.setText(prayers.get(14).getPrayerTimeNS());
      binding.appBar.content.sehriTimeText.setText(prayers.get(0).getPrayerTimeNS());
      // The copies exist because dayNumber and d are reassigned above and lambdas need effectively
      // final values.
      int currentDate = dayNumber;
      TaskCompletionSource<LanguageItem> tcs =
            new TaskCompletionSource<>();
      AppUtils
            .getExecutor()
            .execute(() -> computeHijriDate(
                  currentDate,
                  tcs));
      int currentString = d;
      // Passing the activity means the listener runs on the main thread and is dropped when the
      // activity is destroyed.
      tcs.getTask().addOnCompleteListener(
            this,
            t -> onHadeesLoaded(
                  currentString,
                  currentDate,
                  t));
      binding.appBar.content.speakHadeesButton.setOnClickListener(
            new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  Voice voice = null;
                  // Each supported language code picks a fixed engine voice. Any other language
                  // keeps the voice chosen by initTextToSpeech.
                  if (DateTextHelper.getLanguage().equals("EN")) {
                     voice = new Voice(
                           "en-us-x-iol-local",
                           Locale.US,
                           400,
                           200,
                           false,
                           null);
                  } else if (DateTextHelper.getLanguage().equals("UR")) {
                     voice = new Voice(
                           "ur-pk-x-urm-local",
                           new Locale("ur", "PK"),
                           400,
                           200,
                           false,
                           null);
                  } else if (DateTextHelper.getLanguage().equals("HI")) {
                     voice = new Voice(
                           "hi-in-x-hid-network",
                           new Locale("hi", "IN"),
                           400,
                           200,
                           true,
                           null);
                  } else if (DateTextHelper.getLanguage().equals("GU")) {
                     voice = new Voice(
                           "gu-in-x-gum-local",
                           new Locale("gu", "IN"),
                           400,
                           200,
                           false,
                           null);
                  } else if (DateTextHelper.getLanguage().equals("TA")) {
                     voice = new Voice(
                           "ta-in-x-tag-local",
                           new Locale("ta", "IN"),
                           400,
                           200,
                           false,
                           null);
                  } else if (DateTextHelper.getLanguage().equals("ML")) {
                     voice = new Voice(
                           "ml-in-x-mlm-network",
                           new Locale("ml", "IN"),
                           400,
                           200,
                           false,
                           null);
                  } else if (DateTextHelper.getLanguage().equals("MNI")) {
                     voice = new Voice(
                           "ml-in-x-mlm-network",
                           new Locale("ml", "IN"),
                           400,
                           200,
                           false,
                           null);
                  }
                  if (voice != null) {

                     tts.setVoice(voice);
                  }
                  // QUEUE_FLUSH stops any reading in progress. The heading and the hadees text are
                  // spoken as one utterance with the id "HADEES".
                  tts.speak(
                        "" + binding.appBar.content.hadeesHeadingText.getText() +
                              binding.appBar.content.hadeesText.getText(),
                        TextToSpeech.QUEUE_FLUSH,
                        null,
                        "HADEES");
                  tts.getVoice();
               }
            });
      // After every calculation the mode label is rebound and the refresh spinner stopped.
      bindMosqueModeLabel();
      binding.appBar.content.swipeRefresh.setRefreshing(false);
   }

   /* Looks up the hadees for today's Hijri date off the main thread */
   private void computeHijriDate(int currentDate,
         TaskCompletionSource<LanguageItem> tcs) {
      HijrahDate today =
            Common.getHijrahDate(
                  this,
                  LocalDate.now(),
                  false);
      // The hadees is picked by Hijri month, Hijri day and the next prayer's dayNumber.
      tcs.setResult(
            hadeesViewModel.getHadees(
                  today.get(
                        ChronoField.MONTH_OF_YEAR),
                  today.get(
                        ChronoField.DAY_OF_MONTH),
                  currentDate));
   }

   /**
    * A package-level accessor that lets MosqueCountCallback reach the views.
    */
   static ActivityMainBinding getBinding(MainActivity2 a) {
      return a.binding;
   }

   /**
    * Lets MosqueCountCallback set the flag that onMasjidCheckResult reads.
    */
   static void setMosquesFound(MainActivity2 a, boolean found) {
      a.mosquesFound = found;
   }
}
