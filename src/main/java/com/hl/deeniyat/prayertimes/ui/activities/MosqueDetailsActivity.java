/*
 * Shows one mosque's details and drives the actions around it: directions, issue reports, editing,
 * favouriting, a printable barcode PDF, yearly jamaat times and scanning a TV QR code. onCreate
 * takes the MasjidDetails either from an intent extra or from a shared list in Common, then fills
 * the views and wires the buttons. Actions that need a signed-in user start sign-in with a request
 * code, and onActivityResult resumes the matching action once sign-in succeeds. Network replies
 * come back through AddressCallback, FavoriteCallback, ScanCallback and BarcodeCallback, which
 * write into this activity's bindings, menu state and masjidDetails.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import databinding.ActivityMosqueBinding;
import databinding.BarcodeLayoutBinding;
import databinding.ContentBinding;
import databinding.DetailsBinding;
import databinding.ScanDialogBinding;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import moduleinstall.ModuleAvailability;
import moduleinstall.ModuleInstallResult;
import moduleinstall.SessionState;
import moduleinstall.SplitInstallFactory;
import moduleinstall.SplitInstallManager;
import moduleinstall.SplitInstallRequest;
import moduleinstall.StateUpdateListener;

import base.BaseActivity;

import utils.AppUtils;
import helpers.PdfGenerator;
import utils.RequestCodes;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.util.Common;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import text.arabic.ArabicFontManager;

import com.androidnetworking.AndroidNetworking;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import barcode.Barcode;

import barcodescanner.BarcodeScanning;
import barcodescanner.ScannerModule;
import barcodescanner.ScannerOptions;

import org.json.JSONObject;

import com.firebase.ui.auth.IdpResponse;

import app.net.ApiClientFactory;

import api.ApiService;

public class MosqueDetailsActivity extends BaseActivity {

    /**
     * Rounds a picked coordinate to at most seven decimals and always uses a dot as the separator,
     * whatever the device locale. For example, 51.12345678 formats as 51.1234568.
     */
    private static final DecimalFormat coordinateFormat;
    static {
        coordinateFormat = new DecimalFormat("##.#######", DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * Root layout binding; the callback classes read it directly to anchor their snackbars.
     */
    ActivityMosqueBinding binding;
    /**
     * Set only from a MAP_LOCATION result and then used to build the address request.
     */
    double latitude, longitude;
    private ContentBinding contentBinding;
    /**
     * Taken from the edit screen's IS_DIRTY result; when it is true, this screen closes right
     * away.
     */
    public boolean isDirty;
    /**
     * reportedMosque travels to the edit screen and back. fromLocationPicker hides the edit menu
     * item.
     */
    boolean reportedMosque = false, fromLocationPicker;
    /**
     * Index into Common.favoriteMasjids or Common.masjids, or -1 when the details come as a
     * parcelable extra.
     */
    int masjidPosition;
    /**
     * Stays null when the index lookup in onCreate fails; onCreate then wires no views.
     */
    private MasjidDetails masjidDetails;
    private FirebaseAuth auth;
    /**
     * When true, onCreate skips populateDetails, so the details section stays empty.
     */
    boolean editableDetails;

    /**
     * Once the scanner module finishes installing, the scan dialog opens again so the user can
     * confirm. The availability check then succeeds and the scanner starts.
     */
    private void onModuleInstalled(ModuleInstallResult moduleInstallResult) {
        if (moduleInstallResult.isInstalled()) {
            showScanDialog();
        }
    }

    // States after which the install listener is unregistered.
    public boolean isModuleDownloading(int status) {
        // Any other status keeps the listener registered, so progress snackbars keep coming.
        return status == 3 || status == 4 || status == 5;
    }

    private void onScanCancelled() {
        Snackbar.make(binding.getRoot(), "Scan Cancelled", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Each call inflates a new details layout and appends it to detailsContainer, so two calls
     * would show two copies.
     */
    public void populateDetails() {
        DetailsBinding detailsBinding = (DetailsBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.details, null, false);
        detailsBinding.mosqueName.setText(Common.defaultIfBlank(masjidDetails.getMosqueName(), ""));
        detailsBinding.description.setText(Common.defaultIfBlank(masjidDetails.getDescription(), ""));
        detailsBinding.coordinates.setText(Common.defaultIfBlank(masjidDetails.getLatitude() + "," + masjidDetails.getLongitude(), ""));
        detailsBinding.addressLine1.setText(Common.defaultIfBlank(masjidDetails.getAddressLine1(), ""));
        detailsBinding.addressLine2.setText(Common.defaultIfBlank(masjidDetails.getAddressLine2(), ""));
        detailsBinding.description.setText(Common.defaultIfBlank(masjidDetails.getDescription(), ""));
        detailsBinding.postalCode.setText(Common.defaultIfBlank(masjidDetails.getPostalCode(), ""));
        detailsBinding.email.setText(Common.defaultIfBlank(masjidDetails.getEmail(), ""));
        detailsBinding.contactNumber.setText(Common.defaultIfBlank(masjidDetails.getContactNumber(), ""));
        detailsBinding.capacity.setText(Common.defaultIfBlank(String.valueOf(masjidDetails.getCapacity()), ""));
        detailsBinding.maktabAvailable.setText(masjidDetails.isMaktabAvailable() ? "Yes" : "No");
        detailsBinding.womenPrayerSpace.setText(masjidDetails.isWomenPrayerSpaceAvailable() ? "Yes" : "No");
        // The click handlers read the text from the view at click time, and do nothing when it is
        // empty.
        detailsBinding.email.setOnClickListener(view -> onEmailClick(detailsBinding, view));
        detailsBinding.contactNumber.setOnClickListener(view -> onPhoneClick(detailsBinding, view));

        detailsBinding.website.setText(Common.defaultIfBlank(masjidDetails.getWebsite(), ""));
        detailsBinding.website.setOnClickListener(view -> onWebsiteClick(view));
        binding.content.mosqueName.setText(Common.defaultIfBlank(masjidDetails.getMosqueName(), ""));

        // Linear search that stops at the first sect whose id matches. If none matches, the
        // layout's default text stays. The fiqh loop below works the same way.
        for (int i = 0; i < Common.getSects().size(); i++)
            if (Common.getSects().get(i).getSectId() == masjidDetails.getSectId()) {
                detailsBinding.sect.setText(Common.getSects().get(i).getSectName());
                break;
            }
        for (int i = 0; i < Common.getFiqhs().size(); i++)
            if (Common.getFiqhs().get(i).getFiqhId() == masjidDetails.getFiqhId()) {
                detailsBinding.fiqh.setText(Common.getFiqhs().get(i).getFiqhName());
                break;
            }
        // The same ADD_PENDING status also hides the edit menu item in onCreateOptionsMenu.
        detailsBinding.pendingApprovalLabel.setVisibility(masjidDetails.getApprovalStatus().equals("ADD_PENDING") ? View.VISIBLE : View.GONE);
        binding.content.detailsContainer.addView(detailsBinding.getRoot());
    }

    private void onWebsiteClick(View view) {
        if (!TextUtils.isEmpty(masjidDetails.getWebsite())) {
            String url = masjidDetails.getWebsite();
            if (masjidDetails.getWebsite().startsWith("www."))
                url = "http://" + masjidDetails.getWebsite();
            else {
                if (!masjidDetails.getWebsite().startsWith("http://") && !masjidDetails.getWebsite().startsWith("https://")) {
                    url = "http://www." + masjidDetails.getWebsite();
                }
            }

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private void onPhoneClick(DetailsBinding detailsBinding, View view) {
        final String recipient = detailsBinding.contactNumber.getText().toString();

        // ACTION_DIAL only fills in the dialer; no call is placed without the user.
        if (!TextUtils.isEmpty(recipient))
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + recipient)));
    }

    private void onEmailClick(DetailsBinding detailsBinding, View view) {
        final String recipient = detailsBinding.email.getText().toString();

        if (!TextUtils.isEmpty(recipient)) {
            try {
                // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email. If
                // none exist, the catch shows a toast.
                final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", recipient, null));
                startActivity(Intent.createChooser(intent, "Send Email..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There are no Email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Positive-button handler of the scan dialog. It first checks whether the scanner module is
     * present, and only then scans or installs it.
     */
    private void onScanConfirmed(DialogInterface dialogInterface, int i) {
        SplitInstallManager splitInstallManager = SplitInstallFactory.create(this);
        ScannerOptions options = new ScannerOptions.Builder()
                // Set required barcode formats.
                .setBarcodeFormats(256, 4096)
                .build();
        splitInstallManager.checkAvailability(BarcodeScanning.getScanner(this))
                .addOnSuccessListener(moduleAvailability -> onScannerModuleChecked(options, splitInstallManager, moduleAvailability))
                .addOnFailureListener(e -> onScannerInstallFailed(e));
    }


    private void onScannerInstallFailed(Exception e) {
        Snackbar.make(binding.getRoot(), "Module Installation Failed, please try again", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Installs the scanner module and reports progress as snackbars. When the install succeeds,
     * onModuleInstalled reopens the scan dialog.
     */
    private void downloadScannerModule(SplitInstallManager splitInstallManager) {
        ScannerModule scannerModule = BarcodeScanning.getScanner(this);
        splitInstallManager.install(SplitInstallRequest
                .builder()
                // Add the modules to the request
                .addModule(scannerModule)
                // Register a listener to track the download.
                .setListener(new StateUpdateListener() {
                    @Override
                    public void onStateUpdate(SessionState sessionState) {

                        SessionState.Progress progress = sessionState.getProgress();
                        if (progress != null) {
                            // The 100L makes the multiplication run in long arithmetic before the
                            // division. For example, 3,000 of 12,000 bytes gives 300000 / 12000 =
                            // 25, shown as "Preparing 25%".
                            int progressPercent = (int) ((progress.getBytesDownloaded() * 100L) / progress.getTotalBytes());
                            Snackbar.make(binding.getRoot(), "Preparing " + progressPercent + "%", Snackbar.LENGTH_LONG).show();
                        }
                        // Here, this refers to the anonymous listener itself, so only this
                        // listener is removed.
                        if (isModuleDownloading(sessionState.getState()))
                            splitInstallManager.unregisterListener(this);
                    }
                })
                .build())
                .addOnSuccessListener(moduleInstallResult -> onModuleInstalled(moduleInstallResult))
                .addOnFailureListener(e -> onModuleInstallFailed(e));
    }

    private void onModuleInstallFailed(Exception e) {
        Snackbar.make(binding.getRoot(), "Module Installation Failed, please try again", Snackbar.LENGTH_LONG).show();
    }

    /**
     * If the module is available, the scan starts straight away. Otherwise it is installed first,
     * and the user confirms the scan again afterwards.
     */
    private void onScannerModuleChecked(ScannerOptions options, SplitInstallManager splitInstallManager,
            ModuleAvailability moduleAvailability) {
        if (moduleAvailability.isAvailable()) {
            BarcodeScanning.getClient(this, options)
                    .startScan()
                    .addOnSuccessListener(barcode -> onScanResult(barcode))
                    .addOnCanceledListener(() -> onScanCancelled())
                    .addOnFailureListener(e -> onScanFailed(e));
        } else {
            // Module not installed, trigger installation with listener.
            downloadScannerModule(splitInstallManager);
        }
    }

    private void onScanFailed(Exception e) {
        Snackbar.make(binding.getRoot(), "Scan Failed, please try again", Snackbar.LENGTH_LONG).show();
    }

    /**
     * A fresh ID token is fetched before submitting. If getIdToken throws synchronously, the
     * scanned value is dropped without any message.
     */
    private void onScanResult(Barcode barcode) {
        try {
            ApiClientFactory.getIdToken()
                    .addOnSuccessListener(firebaseUser -> submitScan(barcode, firebaseUser));
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Sends the raw barcode text with the mosque id, app name, messaging token and auth token.
     * ScanCallback shows the outcome.
     */
    private void submitScan(Barcode barcode, GetTokenResult firebaseUser) {
        ApiService.getInstance().submitBarcode(barcode.getRawValue(), masjidDetails.getMosqueId(), Common.getAppName(), Common.getGoogleToken(),
                firebaseUser.getToken()).enqueue(new ScanCallback(this));
    }

    /**
     * When signed out, the report screen opens only after sign-in succeeds, through the
     * RC_SIGN_IN_REPORT branch of onActivityResult.
     */
    private void onReportClick(View view) {
        if (auth.getCurrentUser() != null)
            openReportIssue();
        else
            Common.startSignIn(this,RequestCodes.get("RC_SIGN_IN_REPORT"));
    }

    /**
     * Launched for a result under UPDATE_DETAILS. The IS_DIRTY and REPORTED_MOSQUE extras that
     * come back are read in onActivityResult.
     */
    public void openEditDetails() {
        Intent intent = new Intent(this, AddMasjidDetailsActivity.class);
        intent.putExtra("REPORTED_MOSQUE", reportedMosque);
        intent.putExtra("MASJID_DETAILS", masjidDetails);
        intent.putExtra("IS_EDITABLE_DETAILS", true);
        AppUtils.launchForResult(this, intent, RequestCodes.get("UPDATE_DETAILS"));
    }

    public void openReportIssue() {
        Intent intent = new Intent(this, ReportIssueActivity.class);
        intent.putExtra("MASJID_DETAILS", masjidDetails);
        AppUtils.launch(this, intent, false);
    }

    /**
     * Called from the "Yes" button of the removal prompt. Because isFavorite is true at that
     * point, addToFavorite picks the delete route.
     */
    private void removeFavorite(DialogInterface dialogInterface, int i) {
        addToFavorite(masjidDetails,this);
    }

    /**
     * Builds a directions URI to the mosque's coordinates and restricts it to the Maps app
     * package. The resolveActivity check turns a missing app into a toast instead of a crash.
     */
    private void openInMaps(View view) {
        Double latitude = masjidDetails.getLatitude();
        Double longitude = masjidDetails.getLongitude();
        Uri uri = Uri.parse("https://maps.google.com/maps?daddr=" + latitude + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getPackageManager()) != null)
            AppUtils.launch(this, intent,false);
        else
            Toast.makeText(this, "Google Maps not installed", Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog cannot be cancelled from outside its buttons. Cancel only closes it, and Scan
     * continues in onScanConfirmed.
     */
    private void showScanDialog() {
        ScanDialogBinding dialogBinding = ScanDialogBinding.inflate(LayoutInflater.from(this));

        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        String[] sentences = {"Install Prayer Times App on TV and Access settings from ☰ icon.", "Navigate to Jamaat Time > Jamaat Time Mode & choose Sync with App.", "Scan TV QR using mobile."};

        for (int i = 0; i < sentences.length; i++) {
            final String symbol = sentences[i];
            // The span starts at start + 1 to skip the newline just appended, so the bullet
            // attaches to the sentence. For the first sentence, start is 0 and the span begins at
            // index 1.
            final int start = ssb.length();
            ssb.append("\n" + symbol);
            ssb.setSpan(new BulletSpan(15, getResources().getColor(R.color.colorPrimary)), start + 1, start + symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        dialogBinding.instructions.setText(ssb);
        new MaterialAlertDialogBuilder(this, R.style.AppAlertDialog).setView(dialogBinding.getRoot())
                .setPositiveButton("Scan", (dialog, which) -> onScanConfirmed(dialog, which))
                .setNegativeButton("Cancel", (dialog, which) -> {

                }).setCancelable(false).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked location is rounded, shown, and then turned into an address through a
        // token-authenticated request.
        if (requestCode == RequestCodes.get("MAP_LOCATION")) {
            if (resultCode == RESULT_OK) {
                Location location = (Location) data.getParcelableExtra("LOCATION");

                latitude = Double.parseDouble(coordinateFormat.format(location.getLatitude()).replace(",", "."));
                longitude = Double.parseDouble(coordinateFormat.format(location.getLongitude()).replace(",", "."));
                contentBinding.coordinates.setText(latitude + "," + longitude);

                // A listener bound to the activity is removed when the activity stops, so a late
                // token does not trigger the request.
                ApiClientFactory.getIdToken()
                        .addOnSuccessListener(this, firebaseUser -> fetchAddressFromCoordinates(firebaseUser));

            }
        } else if ((requestCode == RequestCodes.get("RC_SIGN_IN_DETAILS")) || (requestCode == RequestCodes.get("RC_SIGN_IN_REPORT")) || (requestCode == RequestCodes.get("RC_SIGN_IN_FAVOURITE")) || (requestCode == RequestCodes.get("RC_SIGN_IN_BARCODE"))) {
            IdpResponse result = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                // After the sign-in state is refreshed, the action that was deferred for that
                // request code resumes. In the favourite case only a message is shown, and no
                // favourite is added.
                Common.updateSignInState(this, false);
                if (requestCode == RequestCodes.get("RC_SIGN_IN_DETAILS")) {
                    openEditDetails();
                } else if (requestCode == RequestCodes.get("RC_SIGN_IN_REPORT")) {
                    openReportIssue();
                } else if (requestCode == RequestCodes.get("RC_SIGN_IN_FAVOURITE")) {
                    showFavouriteSignInMessage();
                } else if (requestCode == RequestCodes.get("RC_SIGN_IN_BARCODE")) {
                    showScanDialog();
                }
            } else {
                // A null response means the user left the sign-in flow without finishing it.
                if (result == null) {
                    Toast.makeText(this, "Sign in cancelled", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both remaining branches show the same connectivity toast.
                if (result.getError().getErrorCode() == 1) {
                    Toast.makeText(this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast.makeText(this, "Please check your internet connection and try again", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RequestCodes.get("UPDATE_DETAILS")) {
            if (resultCode == RESULT_OK && data != null) {
                isDirty = data.getBooleanExtra("IS_DIRTY", false);
                reportedMosque = data.getBooleanExtra("REPORTED_MOSQUE", false);
                // When the edit screen reports changes, this screen closes through onBackPressed.
                if (isDirty)
                    onBackPressed();
            }
        } else if (requestCode == RequestCodes.get("BARCODE_DATA")) {
            // Second scan route: the barcode text arrives in the BARCODE_DATA extra and is
            // submitted with a fresh token. BarcodeCallback shows the outcome.
            if (resultCode == RESULT_OK && data != null) {
                try {
                    ApiClientFactory.getIdToken()
                            .addOnSuccessListener(firebaseUser -> submitBarcodeScan(data, firebaseUser));
                } catch (Exception ignored) {
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitBarcodeScan(Intent data, GetTokenResult firebaseUser) {
        ApiService.getInstance().submitBarcode(data.getStringExtra("BARCODE_DATA"), masjidDetails.getMosqueId(),
                Common.getAppName(), Common.getGoogleToken(), firebaseUser.getToken()).enqueue(new BarcodeCallback(this));
    }

    /**
     * The request URL is base_url followed by the googlems_address string formatted with the
     * current latitude and longitude. AddressCallback writes the returned address into the content
     * binding.
     */
    private void fetchAddressFromCoordinates(GetTokenResult firebaseUser) {
        String firebaseAuthToken = firebaseUser.getToken();
        AndroidNetworking.post(getString(R.string.base_url) + getString(R.string.googlems_address, latitude, longitude))
                .addHeaders("x-client-token", Common.getAppName())
                .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                .addHeaders("x-firebase-auth-token", firebaseAuthToken)
                .build()
                .getAsJSONObject(new AddressCallback(this));
    }

    /**
     * Gives AddressCallback access to the private contentBinding field.
     */
    static ContentBinding getContentBinding(MosqueDetailsActivity addMosqueActivity) {
        return addMosqueActivity.contentBinding;
    }

    public void showFavouriteSignInMessage() {
        Toast.makeText(this, getResources().getString(R.string.favourite_sign_in), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mosque);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ArabicFontManager.createLanguageContext(this, "EN");
        auth = FirebaseAuth.getInstance();
        masjidPosition = getIntent().getIntExtra("MASJID_POSITION", -1);
        boolean isFavourite = getIntent().getBooleanExtra("FROM_FAVORITE", false);
        reportedMosque = getIntent().getBooleanExtra("REPORTED_MOSQUE", false);
        fromLocationPicker = getIntent().getBooleanExtra("FROM_LOCATION_PICKER", false);
        editableDetails = getIntent().getBooleanExtra("IS_EDITABLE_DETAILS", false);

        // With no list position, the details must come as a parcelable extra.
        if (masjidPosition == -1) {
            masjidDetails = getIntent().getParcelableExtra("MASJID_DETAILS");
        } else if (isFavourite) {
            // Bounds checks keep an empty list or an out-of-range index from throwing. In that
            // case masjidDetails stays null and the block below is skipped.
            if (Common.favoriteMasjids != null && Common.favoriteMasjids.size() > 0 && masjidPosition < Common.favoriteMasjids.size())
                masjidDetails = Common.favoriteMasjids.get(masjidPosition);
        } else {
            if (Common.masjids != null && Common.masjids.size() > 0 && masjidPosition < Common.masjids.size())
                masjidDetails = Common.masjids.get(masjidPosition);
        }


        if (masjidDetails != null) {
            binding.toolbarTitle.setText(masjidDetails.getMosqueName());
            binding.content.mosqueName.setText(Common.defaultIfBlank(masjidDetails.getMosqueName(), ""));

            if (!editableDetails)
                populateDetails();

            binding.content.directionsButton.setOnClickListener(view -> openInMaps(view));
            binding.content.reportButton.setOnClickListener(view -> onReportClick(view));
            // Renders the barcode layout, labelled with the mosque name, into one bitmap at width
            // 1080, writes it to a PDF and opens the PDF in an external viewer.
            binding.content.barcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap[] bitmaps = new Bitmap[1];
                    BarcodeLayoutBinding barcodeBinding = BarcodeLayoutBinding.inflate(LayoutInflater.from(MosqueDetailsActivity.this),null, false);
                    barcodeBinding.mosqueName.setText(Common.defaultIfBlank(masjidDetails.getMosqueName(), ""));

                    Bitmap bitmap = AppUtils.toBitmap(barcodeBinding.getRoot(), 1080, 0);
                    bitmaps[0] = bitmap;
                    Uri targetPdf = PdfGenerator.with(MosqueDetailsActivity.this).addBitmaps(bitmaps).setName("Prayertimes Barcode").generate();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(targetPdf, "application/pdf");
                    // Without this grant, the external viewer could not read the generated content
                    // URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    try
                    {
                        MosqueDetailsActivity.this.startActivity(intent);
                    }
                    catch(ActivityNotFoundException e)
                    {
                        Toast.makeText(MosqueDetailsActivity.this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
                    }
                }
            });
            binding.content.jamaatTimesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MosqueDetailsActivity.this, YearlyJamaatTimeActivity.class);
                    i.putExtra("MASJID_DETAILS", masjidDetails);
                    AppUtils.launch(MosqueDetailsActivity.this, i, false);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_mosque, menu);
        // Filled star for a favourite, outlined star otherwise. FavoriteCallback changes the flag
        // and then invalidates the menu so this runs again.
        if (masjidDetails != null && masjidDetails.isFavorite())
            menu.findItem(R.id.action_favorite).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_blue_24dp));
        else
            menu.findItem(R.id.action_favorite).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_star_border_blue_24dp));

        // The edit item is hidden when the screen was opened from the location picker, when there
        // are no details, or while the mosque's addition is pending approval.
        menu.findItem(R.id.action_edit).setVisible(!fromLocationPicker && masjidDetails != null && !masjidDetails.getApprovalStatus().equals("ADD_PENDING"));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // The toolbar up arrow behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_favorite) {
            // A signed-in user is asked to confirm removal, or the mosque is added straight away.
            // A signed-out user is sent to sign-in, and the early return skips the menu
            // invalidation below.
            if (auth.getCurrentUser() != null) {
                if (masjidDetails != null && masjidDetails.isFavorite()) {
                    new MaterialAlertDialogBuilder(this).setMessage("Remove from favorite?").setPositiveButton("Yes", (dialog, which) ->
                            removeFavorite(dialog, which))
                            .setNegativeButton("No", (dialog, which) -> {
                            }).show();
                } else if (masjidDetails != null) {
                    addToFavorite(masjidDetails,this);
                }
            } else {
                Common.startSignIn(this,RequestCodes.get("RC_SIGN_IN_FAVOURITE"));
                return true;
            }
        } else if (id == R.id.action_edit) {
            if (auth.getCurrentUser() != null) {
                openEditDetails();
            } else {
                Common.startSignIn(this,RequestCodes.get("RC_SIGN_IN_DETAILS"));
            }
        } else if (id == R.id.action_scanner) {
            if (auth.getCurrentUser() != null) {
                showScanDialog();
            } else {
                Common.startSignIn(this,RequestCodes.get("RC_SIGN_IN_BARCODE"));
            }
        }

        // Rebuilds the menu from the current state. The favourite icon changes only later, when
        // FavoriteCallback flips the flag.
        invalidateOptionsMenu();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The route depends on the current state: the delete route for a favourite, the put route
     * otherwise, both formatted with the mosque id. Both are sent as POST with an empty JSON body
     * once an activity-bound token arrives.
     */
    public void addToFavorite(MasjidDetails masjidDetails, MosqueDetailsActivity mosqueDetailsActivity) {
        String route = masjidDetails.isFavorite() ? mosqueDetailsActivity.getString(R.string.deleteClientFavoriteMosque, masjidDetails.getMosqueId()) : mosqueDetailsActivity.getString(R.string.putClientFavoriteMosque, masjidDetails.getMosqueId());
        JSONObject body = new JSONObject();

        ApiClientFactory.getIdToken().addOnSuccessListener(this, firebaseUser -> sendFavoriteRequest(mosqueDetailsActivity, route,body,masjidDetails,firebaseUser));
    }

    private void sendFavoriteRequest(MosqueDetailsActivity outerActivity, String route, JSONObject body, MasjidDetails masjidDetails, GetTokenResult firebaseUser){
        String firebaseAuthToken = firebaseUser.getToken();
        // Sends the request with the same three headers as the address request. FavoriteCallback
        // applies the result to masjidDetails.
        AndroidNetworking.post(outerActivity.getString(R.string.base_url) + route)
                .addJSONObjectBody(body)
                .addHeaders("x-client-token", Common.getAppName())
                .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                .addHeaders("x-firebase-auth-token", firebaseAuthToken)
                .build().getAsJSONObject(new FavoriteCallback(this, masjidDetails,outerActivity));
    }
}
