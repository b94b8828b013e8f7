/*
 * Shows a document, either a PDF or a folder of numbered JPG or PNG page images, in one of four
 * modes: a page-curl view, a ViewPager2, a scrolling RecyclerView or a PDFView, with a ViewFlipper
 * showing whichever is in use. setupViewer opens the document to count its pages and picks the
 * mode from the page transition and document type. goToPage then moves it to a 1-based page
 * shifted by the page offset, and page changes refresh the indicator and store a resume page in
 * default shared preferences keyed by file id. Taps toggle the toolbar and system bars through
 * delayed Handler tasks. onStop closes the renderer and onRestart reopens it for PDF_NATIVE, and
 * in curl mode a Timer polls the page between onResume and onPause.
 */
package com.belteza.pdfviewer.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import activities.BaseActivity;
import activities.BookmarksActivity;

import adapters.ImagePageAdapter;
import adapters.PrintAdapter;
import adapters.ViewPagerAdapter;

import curl.CurlPage;

import document.FitMode;
import document.PdfPageUtils;

import pager.PagerTouchHelper;

import text.arabic.ArabicFontManager;

import utils.AppUtils;
import utils.PagePicker;
import utils.RequestCodes;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.belteza.common.viewpagertransformers.PageTransition;
import com.belteza.pdfviewer.ui.views.pagecurl.AbstractCurlView;
import com.hl.deeniyat.prayertimes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps the renderer, page count and active view, shared by setup, navigation and the lifecycle
 * callbacks; pdfViewer holds the document settings read throughout.
 */
public class PDFViewerActivity extends BaseActivity {
  /**
   * Opened together with pdfRenderer by openDocument and closed with it by closeRenderer; null
   * while closed.
   */
  private ParcelFileDescriptor fileDescriptor;
  /**
   * Null whenever the document is closed; for PDF_VIEWER it is closed again right after the page
   * count is read, because PDFView loads the file itself.
   */
  public PdfRenderer pdfRenderer;
  /**
   * Number of PDF pages, or of entries in the image folder; bounds loadImage, mirrors RTL indices
   * and gives the indicator's total.
   */
  private int pageCount;
  /**
   * Context passed to attachBaseContext, used for the print service, the cache directory and
   * assets.
   */
  private Context baseContext;
  private ViewFlipper contentFlipper;
  private ViewPager2 pagerView;
  private AbstractCurlView curlView;
  private TextView pageIndicator;

  /**
   * Runs the delayed show and hide tasks on the thread that built the activity.
   */
  private final Handler handler = new Handler();
  /**
   * Starts false, so the first toggleControls call shows the controls.
   */
  private boolean controlsVisible;

  /**
   * Held as fields because removeCallbacks matches by instance; a new method reference on each
   * call could never be removed.
   */
  private final Runnable hideSystemUiTask = this::hideSystemUi;
  private final Runnable showActionBarTask = this::showActionBar;
  private final Runnable autoHideTask = this::autoHideControls;
  /**
   * Polls the curl view's page; onPause replaces it after cancelling.
   */
  private Timer pageSyncTimer = new Timer();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pdf_viewer);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // These flags let content draw under the status and navigation bars, so the toolbar below gets
    // a top margin of the status bar height to stay visible.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.navigation_bar));

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
    params.setMargins(0, AppUtils.getStatusBarHeight(), 0, 0);
    toolbar.setLayoutParams(params);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    AppUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.status_bar));

    ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(pdfViewer.getTitle());

    contentFlipper = findViewById(R.id.view_flipper);

    // When opened from the contents screen the start page is the one picked there, so the saved
    // resume page must not replace it.
    if (pdfViewer.isResumeEnabled() && !pdfViewer.isLaunchedFromContents()) {
      pdfViewer.setStartPage(getResumePage());
    }

    // setupViewer may call finish() when the document cannot be opened, so the return below skips
    // goToPage, whose views were never set up.
    setupViewer();
    if (isFinishing()) {
      return;
    }
    goToPage(pdfViewer.getStartPage());
    if (getResources().getBoolean(R.bool.apply_window_options)) {
      AppUtils.applyWindowOptions(this);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(android.view.Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.pdf_viewer_menu, menu);
    // The contents item is hidden without a contents activity; the other items are shown only when
    // their feature is enabled.
    if (pdfViewer.getContentsActivity() == null) {
      menu.findItem(R.id.menu_contents).setVisible(false);
    }
    if (pdfViewer.isBookmarksEnabled()) {
      menu.findItem(R.id.menu_bookmarks).setVisible(true);
    }
    if (pdfViewer.isPrintEnabled()) {
      menu.findItem(R.id.menu_print).setVisible(true);
    }
    if (pdfViewer.isShareEnabled()) {
      menu.findItem(R.id.menu_share).setVisible(true);
    }
    // Delete also needs a file path, since deleteFile builds a File from it.
    if (pdfViewer.isDeleteEnabled() && !TextUtils.isEmpty(pdfViewer.getFilePath())) {
      menu.findItem(R.id.menu_delete).setVisible(true);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == android.R.id.home) {
      this.onBackPressed();
      return true;
    } else if (id == R.id.menu_contents) {
      // When this viewer was opened from the contents screen, going back returns there instead of
      // stacking another contents screen.
      if (pdfViewer.isLaunchedFromContents()) {
        this.onBackPressed();
      } else {
        Intent intent = new Intent(this, pdfViewer.getContentsActivity());
        intent.putExtra("PDFViewer", pdfViewer);
        // The chosen page comes back as PAGE_NUM in onActivityResult.
        AppUtils.launchForResult(this, intent, RequestCodes.get("REQUEST_CODE_PDF_VIEWER_CONTENTS"));
      }
      return true;
    } else if (id == R.id.menu_bookmarks) {
      Intent intent = new Intent(this, BookmarksActivity.class);
      intent.putExtra("PDFViewer", pdfViewer);
      AppUtils.launchForResult(this, intent, RequestCodes.get("REQUEST_CODE_PDF_BOOKMARKS"));
    } else if (id == R.id.menu_print) {
      // The print framework pulls the document through PrintAdapter with default attributes.
      PrintManager printManager = (PrintManager) baseContext.getSystemService(Context.PRINT_SERVICE);
      String jobName = getString(R.string.app_name) + " Document";
      printManager.print(jobName, new PrintAdapter(baseContext, pdfViewer), new PrintAttributes.Builder().build());
    } else if (id == R.id.menu_share) {
      // Any failure while sharing is rethrown as a RuntimeException.
      try {
        shareFile(pdfViewer.getFileUri());
      } catch (Exception e) {
        throw new RuntimeException("PdfViewer does not have File Path or File Uri");
      }
    } else if (id == R.id.menu_delete) {
      // Deletion only happens through deleteFile when the user confirms.
      new MaterialAlertDialogBuilder(this)
          .setMessage(getResources().getString(R.string.delete_confirmation))
          .setPositiveButton("Yes", this::deleteFile)
          .setNegativeButton("No", null)
          .show();
    }

    // Bookmarks, print, share and delete reach this superclass call after their own action.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // The controls hide 2000 ms after creation unless something reschedules the task.
    scheduleAutoHide(2000);
  }

  private void shareFile(Uri fileUri) {
    // Checks that the document behind the uri exists before offering it to other apps.
    if (DocumentFile.fromSingleUri(AppUtils.getContext(), fileUri).exists()) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.setDataAndType(fileUri, "application/pdf");
      // The read grant lets the receiving app open the content uri given in EXTRA_STREAM.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.putExtra(Intent.EXTRA_STREAM, fileUri);
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        // No app can handle ACTION_SEND for PDFs, so the user is told instead of the activity
        // crashing.
        Toast.makeText(this, "No Application available to share pdf", Toast.LENGTH_LONG).show();
      }
    } else {
      Log.d("TAG", "shareFile: File doesn't exist");
    }
  }

  /**
   * True only for a smallest width of at least 600dp in portrait; an 800dp device in landscape
   * gives false. setupPdfView uses it for FitMode.AUTO.
   */
  public boolean isTablet() {
    int size = getResources().getConfiguration().smallestScreenWidthDp;
    int rotation = getResources().getConfiguration().orientation;
    return size >= 600 && rotation == Configuration.ORIENTATION_PORTRAIT;
  }

  @Override
  protected void attachBaseContext(Context context) {
    baseContext = context;
    super.attachBaseContext(context);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The viewer is rebuilt for the new configuration, and the resume page saved on each page
    // change restores the position.
    closeRenderer();
    setupViewer();
    goToPage(getResumePage());
  }

  private void scheduleAutoHide(int delay) {
    // Removing first leaves only one pending hide, so each call restarts the delay.
    handler.removeCallbacks(autoHideTask);
    handler.postDelayed(autoHideTask, delay);
  }

  private void setupViewer() {
    setupPageIndicator();
    // Both PDF types open the renderer, since it is the source of the page count.
    if (pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.PDF_NATIVE) || pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.PDF_VIEWER)) {
      openDocument(this);
      // openDocument has already shown an error and called finish().
      if (pdfRenderer == null) {
        return;
      }
      pageCount = pdfRenderer.getPageCount();
      // Only PDF_NATIVE draws pages with the renderer; PDF_VIEWER keeps nothing open.
      if (!pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.PDF_NATIVE)) {
        closeRenderer();
      }
    } else if (pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.JPG) || pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.PNG)) {
      // Image documents are a folder whose entry count is the page count; loadImage expects files
      // named by 0-based position.
      pageCount = new File(pdfViewer.getFilePath()).list().length;
    }
    // Flipper children are 0 curl, 1 pager, 2 image scroll list and 3 PDFView.
    if (pdfViewer.getPageTransition().equals(PageTransition.PAGE_TURN)) {
      contentFlipper.setDisplayedChild(0);

      curlView = findViewById(R.id.curl_view);
      // PageProvider supplies rendered pages and SizeChangedListener picks the view mode from the
      // view's shape.
      curlView.setPageProvider(new PageProvider());
      curlView.setSizeChangedObserver(new SizeChangedListener());
      curlView.setBackgroundColor(0xFFFFFFFF);

    } else if (pdfViewer.getPageTransition().equals(PageTransition.SCROLL)) {
      if (pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.PDF_VIEWER)) {
        contentFlipper.setDisplayedChild(3);
        PDFView pdfView = findViewById(R.id.pdf_view);
        setupPdfView(pdfView);
      } else {
        contentFlipper.setDisplayedChild(2);
        RecyclerView recyclerView = findViewById(R.id.scroll_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Keeps two pages' views cached off screen while scrolling.
        recyclerView.setItemViewCacheSize(2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ImagePageAdapter(this, pageCount, pdfViewer.getDocumentType()));
      }
    } else {
      // Any other transition uses the pager with that transition's transformer.
      setupPager(pdfViewer.getPageTransition().getTransformer());
    }
  }

  private void setupPageIndicator() {
    // With page numbers off, pageIndicator stays null and updatePageIndicator returns early.
    if (pdfViewer.isPageNumberVisible()) {
      PdfPageUtils.ToolbarPosition position = pdfViewer.getPageNumberPosition();
      // POSITION_TOOLBAR uses the text view in the toolbar; every other position uses the overlay
      // view placed by layout rules.
      if (position == PdfPageUtils.ToolbarPosition.POSITION_TOOLBAR) {
        pageIndicator = findViewById(R.id.toolbar_page_number);
        pageIndicator.setVisibility(View.VISIBLE);
      } else {
        pageIndicator = findViewById(R.id.page_number);
        pageIndicator.setVisibility(View.VISIBLE);
        RelativeLayout rl = findViewById(R.id.page_number_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
        // Each position adds one vertical and one horizontal rule; START and END follow the layout
        // direction, while LEFT and RIGHT do not.
        if (position == PdfPageUtils.ToolbarPosition.POSITION_TOP_LEFT) {
          params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (position == PdfPageUtils.ToolbarPosition.POSITION_TOP_CENTER) {
          params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (position == PdfPageUtils.ToolbarPosition.POSITION_TOP_RIGHT) {
          params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (position == PdfPageUtils.ToolbarPosition.POSITION_TOP_START) {
          params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          params.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else if (position == PdfPageUtils.ToolbarPosition.POSITION_TOP_END) {
          params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          params.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else if (position == PdfPageUtils.ToolbarPosition.POSITION_BOTTOM_LEFT) {
          params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (position == PdfPageUtils.ToolbarPosition.POSITION_BOTTOM_CENTER) {
          params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (position == PdfPageUtils.ToolbarPosition.POSITION_BOTTOM_RIGHT) {
          params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (position == PdfPageUtils.ToolbarPosition.POSITION_BOTTOM_START) {
          params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          params.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else if (position == PdfPageUtils.ToolbarPosition.POSITION_BOTTOM_END) {
          params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        // Pushes the changed rules to the container so they take effect.
        rl.updateViewLayout(pageIndicator, params);
      }
      // Tapping the number opens the page picker.
      pageIndicator.setOnClickListener(this::showPageSelector);
    }
  }

  private void showPageSelector(View view) {
    PagePicker.with(this)
        .setOnPageSelectedListener(this::selectPage)
        .show();
  }

  private boolean selectPage(int pageNumber) {
    // Numbers above pageCount are clamped, so 120 in a 100-page document goes to page 100.
    goToPage(pageNumber > pageCount ? pageCount : pageNumber);
    return true;
  }

  /**
   * pageNumber is 1-based; the view index adds the offset. For example, page 3 with offset 2 gives
   * index 4. The indicator shows the page at that index, and the saved resume page keeps the
   * 1-based number. The curl view counts its pages from the end in RTL.
   */
  private void goToPage(int pageNumber) {
    int pageIndex = pageNumber - 1 + pdfViewer.getPageOffset();
    if (pdfViewer.getPageTransition().equals(PageTransition.PAGE_TURN)) {
      boolean rtl = TextUtilsCompat.getLayoutDirectionFromLocale(getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL;
      // In RTL the index is mirrored: with 10 pages, index 2 becomes 7.
      curlView.setCurrentIndex(rtl ? pageCount - 1 - pageIndex : pageIndex);
    } else if (pdfViewer.getPageTransition().equals(PageTransition.SCROLL)) {
      if (pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.PDF_VIEWER)) {
        PDFView pdfView = findViewById(R.id.pdf_view);
        // PDFView takes a 0-based index that already includes the offset.
        pdfView.jumpTo(pageIndex);
      } else {
        RecyclerView recyclerView = findViewById(R.id.scroll_recycler_view);
        recyclerView.scrollToPosition(pageIndex);
      }
    } else {
      pagerView.setCurrentItem(pageIndex, false);
    }
    // updatePageIndicator subtracts the offset again, so page 3 with offset 2 gives index 4,
    // passes 5 and shows 3.
    updatePageIndicator(pageIndex + 1);
    saveResumePage(pageNumber);
  }

  @SuppressLint("InlinedApi")
  private void showControls() {
    // Restoring only the layout flags brings the system bars back while content still draws under
    // them.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    controlsVisible = true;
    // A pending hide is cancelled so it cannot undo this show; the action bar follows 300 ms
    // later.
    handler.removeCallbacks(hideSystemUiTask);
    handler.postDelayed(showActionBarTask, 300);
  }

  private void hideControls() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
    controlsVisible = false;
    // Mirror of showControls: a pending action-bar show is dropped and the system bars hide 300 ms
    // later.
    handler.removeCallbacks(showActionBarTask);
    handler.postDelayed(hideSystemUiTask, 300);
  }

  private void hideSystemUi() {
    // Immersive sticky lets a swipe reveal the bars for a moment without clearing these flags.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LOW_PROFILE
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  private void showActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.show();
    }
  }

  private void autoHideControls() {
    hideControls();
  }

  private void deleteFile(DialogInterface dialogInterface, int i) {
    File file = new File(pdfViewer.getFilePath());
    // If the delete fails, the activity stays open and keeps its saved page.
    if (!file.delete()) {
      Toast.makeText(getApplicationContext(), "Unable to delete file", Toast.LENGTH_LONG).show();
      return;
    }
    // The stored page is removed by file id, the same key saveResumePage writes.
    clearResumePage(pdfViewer.getFileId());
    Toast.makeText(getApplicationContext(), "File deleted successfully", Toast.LENGTH_LONG).show();
    Intent intent = new Intent();
    // Tells the caller through the result that the file is gone.
    intent.putExtra("FILE_DELETED", true);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  private void clearResumePage(String filePath) {
    // Key form matches saveResumePage and getResumePage: id followed by _RESUME_PAGE_NUM.
    PreferenceManager.getDefaultSharedPreferences(this).edit().remove(filePath + "_RESUME_PAGE_NUM").apply();
  }

  private void closeRenderer() {
    try {
      // The renderer is closed before the descriptor it reads from.
      if (null != pdfRenderer) {
        pdfRenderer.close();
      }
      if (null != fileDescriptor) {
        fileDescriptor.close();
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    // Both are cleared even after an IOException, so null checks elsewhere treat the document as
    // closed.
    pdfRenderer = null;
    fileDescriptor = null;
  }

  /**
   * The curl view's current index is polled every 200 ms to keep the indicator and resume page in
   * step. The Timer thread hands the work to the UI thread because views may only be touched
   * there. In RTL the number counts from the end: 10 pages at index 3 gives 7.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Only the curl mode creates curlView, so other modes skip the polling.
    if (curlView != null) {
      curlView.onResume();
      // Runs at once and then every 200 ms until onPause cancels the timer.
      pageSyncTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          runOnUiThread(() -> {
            int localeDirection = TextUtilsCompat.getLayoutDirectionFromLocale(getResources().getConfiguration().locale);
            if (localeDirection == View.LAYOUT_DIRECTION_RTL) {
              updatePageIndicator(pageCount - curlView.getCurrentIndex());
              // With 10 pages, index 3 and offset 2, the indicator gets 7 and shows 5, and 5 is
              // saved.
              saveResumePage(pageCount - curlView.getCurrentIndex() - pdfViewer.getPageOffset());
            } else {
              updatePageIndicator(curlView.getCurrentIndex() + 1);
              // With index 4 and offset 2, the indicator gets 5 and shows 3, and 3 is saved.
              saveResumePage(curlView.getCurrentIndex() + 1 - pdfViewer.getPageOffset());
            }
          });
        }
      }, 0, 200);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.get("REQUEST_CODE_PDF_VIEWER_CONTENTS")) {
      // The contents and bookmarks screens both return a 1-based PAGE_NUM; 0 is used when it is
      // missing.
      goToPage(data.getIntExtra("PAGE_NUM", 0));
    } else if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.get("REQUEST_CODE_PDF_BOOKMARKS")) {
      goToPage(data.getIntExtra("PAGE_NUM", 0));
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * onStop closed the renderer that PDF_NATIVE pages are drawn with.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    // Other types either keep no renderer or draw through PDFView and images.
    if (pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.PDF_NATIVE)) {
      openDocument(this);
    }
  }

  @Override
  public void onStop() {
    try {
      // Releases the renderer and descriptor while the activity is not visible.
      closeRenderer();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    super.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (curlView != null) {
      pageSyncTimer.cancel();
      // a cancelled timer cannot be scheduled again in onResume
      pageSyncTimer = new Timer();
      // Pauses the curl view after its polling has stopped.
      curlView.onPause();
    }
  }

  private void openDocument(Context baseContext) {
    try {
      // PdfRenderer needs a seekable file descriptor, so raw resources and assets are copied to
      // the cache directory first.
      if (pdfViewer.getRawResourceId() != 0) {
        //read file from raw resource
        int id = pdfViewer.getRawResourceId();
        String filename = getResources().getResourceEntryName(id);
        File file = new File(baseContext.getCacheDir(), filename);
        // The copy is made only once; later opens reuse the cached file.
        if (!file.exists()) {
          InputStream inputStream = getResources().openRawResource(id);
          file.getParentFile().mkdirs();
          FileOutputStream fileOutputStream = new FileOutputStream(file);
          byte[] buffer = new byte[1024];
          int length;
          while ((length = inputStream.read(buffer)) != -1) {
            fileOutputStream.write(buffer, 0, length);
          }
          inputStream.close();
          fileOutputStream.close();
        }
        // Opened read-only, as the renderer only reads.
        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
      } else if (!TextUtils.isEmpty(pdfViewer.getAssetName())) {
        //read file from assets
        String assetName = pdfViewer.getAssetName();
        File file = new File(baseContext.getCacheDir(), assetName);
        if (!file.exists()) {
          InputStream inputStream = baseContext.getAssets().open(assetName);
          file.getParentFile().mkdirs();
          FileOutputStream fileOutputStream = new FileOutputStream(file);
          byte[] buffer = new byte[1024];
          int length;
          while ((length = inputStream.read(buffer)) != -1) {
            fileOutputStream.write(buffer, 0, length);
          }
          inputStream.close();
          fileOutputStream.close();
        }
        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
      } else if (pdfViewer.getFileUri() != null) {
        //read file from uri
        fileDescriptor = getContentResolver().openFileDescriptor(pdfViewer.getFileUri(), "r");
      } else if (!TextUtils.isEmpty(pdfViewer.getFilePath())) {
        //read file from local storage
        fileDescriptor = ParcelFileDescriptor.open(new File(pdfViewer.getFilePath()), ParcelFileDescriptor.MODE_READ_ONLY);
      } else if (!TextUtils.isEmpty(pdfViewer.getUrl())) {
        pdfViewer.getUrl().replace("/", "_").replace(":", "_").replace(" ", "_");
      }
      // A renderer is only built when one of the sources produced a descriptor.
      if (null != fileDescriptor) {
        pdfRenderer = new PdfRenderer(fileDescriptor);
      }
    } catch (Exception e) {
      // Any failure here, including a malformed PDF, is logged and leaves pdfRenderer null.
      Log.e("SuperPDFViewerActivity", e.getMessage());
    }
    // A null renderer ends the activity; callers check isFinishing or pdfRenderer before going on.
    if (pdfRenderer == null) {
      Toast.makeText(this, "Error while opening your document, please try again later", Toast.LENGTH_SHORT).show();
      finish();
    }
  }

  private boolean onTouchToggle(MotionEvent e) {
    toggleControls();
    // Returns false, reporting the tap as not consumed.
    return false;
  }

  private void renderPageBitmap(TaskCompletionSource<Bitmap> completionSource, int pageIndex) {
    // Runs on the executor thread from loadImage; setResult completes the task whose listener
    // shows the bitmap.
    Bitmap bmp = PdfPageUtils.renderPage(pdfRenderer, pageIndex);
    completionSource.setResult(bmp);
  }

  private void onImageTap(View view) {
    toggleControls();
  }

  /**
   * page is 0-based, so 1 is added for the shown number, and the offset taken off for the stored one.
   */
  private void onScrolled(int page, int positionOffset) {
    if (pdfViewer.getPageTransition().equals(PageTransition.SCROLL)) {
      updatePageIndicator(page + 1);
      saveResumePage(page + 1 - pdfViewer.getPageOffset());
    }
  }

  private void onPdfLoaded(PDFView pdfView, int nbPages) {
    // Pins the minimum zoom to the fitted zoom at load, so the user cannot zoom out below it.
    pdfView.setMinZoom(pdfView.getZoom());
    if (pdfViewer.getPageTransition().equals(PageTransition.SCROLL)) {
      // In scroll mode the start page is applied again once the document has loaded.
      goToPage(pdfViewer.getStartPage());
    }
  }

  private void saveResumePage(int pageNumber) {
    // Stores the 1-based page without the offset, the form goToPage takes.
    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(pdfViewer.getFileId() + "_RESUME_PAGE_NUM", pageNumber).apply();
  }

  private int getResumePage() {
    // Falls back to the configured start page when nothing has been saved for this file id.
    return PreferenceManager.getDefaultSharedPreferences(this).getInt(pdfViewer.getFileId() + "_RESUME_PAGE_NUM", pdfViewer.getStartPage());
  }

  private void updatePageIndicator(int currentPage) {
    // the indicator only exists when page numbers are shown
    if (pageIndicator == null) {
      return;
    }
    // Both numbers drop the offset: currentPage 5, offset 2 and 12 pages show 3|10. Pages at or
    // below the offset show the placeholder instead.
    if (pdfViewer.isPageNumberVisible() && currentPage - pdfViewer.getPageOffset() > 0) {
      pageIndicator.setText(ArabicFontManager.localizeDigits(this, (currentPage - pdfViewer.getPageOffset()) + "|" + (pageCount - pdfViewer.getPageOffset())));
    } else {
      pageIndicator.setText(R.string.page_number_placeholder);
    }

  }

  public class SizeChangedListener implements AbstractCurlView.SizeChangedObserver {
    @Override
    public void onSizeChanged(int w, int h) {
      // Views wider than tall use view mode 2, others mode 1, both without margins.
      if (w > h) {
        curlView.setViewMode(2);
        curlView.setMargins(0f, 0f, 0f, 0f);
      } else {
        curlView.setViewMode(1);
        curlView.setMargins(0f, 0f, 0f, 0f);
      }
    }
  }

  public class PageProvider implements AbstractCurlView.PageSource {
    @Override
    public int getPageCount() {
      // The same count set in setupViewer, so the curl view's range matches the document.
      return pageCount;
    }

    @Override
    public void updatePage(CurlPage mesh, int width, int height, int index) {
      int localeDirection = TextUtilsCompat.getLayoutDirectionFromLocale(getResources().getConfiguration().locale);
      // In RTL the curl index is mirrored, so index 0 of 10 draws page 9, and the texture and tint
      // go on the opposite sides.
      if (localeDirection == View.LAYOUT_DIRECTION_RTL) {
        mesh.setTexture(renderPage(width, height, getPageCount() - 1 - index), 2);
        mesh.setColor(Color.argb(127, 255, 255, 255), 1);
      } else {
        mesh.setTexture(renderPage(width, height, index), 1);
        mesh.setColor(Color.argb(127, 255, 255, 255), 2);
      }
    }
  }

  public Bitmap renderPage(int width, int height, int pageIndex) {
    // Open the specified page from the PDF file
    PdfRenderer.Page page = pdfRenderer.openPage(pageIndex);
    Bitmap bitmap;
    try {
      // Create a bitmap the size of the page
      bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);

      // Render the page onto the bitmap
      page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
    } finally {
      // Close the page, even when drawing it failed
      page.close();
    }

    // In RTL locales a -1 horizontal scale mirrors the page into a new bitmap.
    int localeDirection = TextUtilsCompat.getLayoutDirectionFromLocale(getResources().getConfiguration().locale);
    if (localeDirection == View.LAYOUT_DIRECTION_RTL) {
      Matrix matrix = new Matrix();
      matrix.preScale(-1.0f, 1.0f);
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
    // return the bitmap
    return bitmap;
  }

  public void setupPager(ViewPager2.PageTransformer transformer) {
    // Child 1 of the flipper holds the pager.
    contentFlipper.setDisplayedChild(1);
    pagerView = findViewById(R.id.view_pager);
    // Keeps one page on each side built, so neighbours are ready before a swipe.
    pagerView.setOffscreenPageLimit(1);
    pagerView.setAdapter(new ViewPagerAdapter(pdfViewer.getDocumentType(), pageCount, this));
    pagerView.setPageTransformer(transformer);
    AppUtils.configureViewPager(pagerView);
    // ViewPager2's first child is its internal RecyclerView, which takes the touch helper below.
    RecyclerView recyclerView = (RecyclerView) pagerView.getChildAt(0);
    ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageScrollStateChanged(int state) {
        // This method is called when the scroll state changes.
      }

      @Override
      public void onPageSelected(int position) {
        // This method is called when a page is selected.
        if (pagerView.getCurrentItem() == position) {
          updatePageIndicator(position + 1);
          // Stores the 1-based page without the offset, as goToPage expects.
          saveResumePage(position + 1 - pdfViewer.getPageOffset());
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This method is called when a page is scrolled.
      }
    };
    pagerView.registerOnPageChangeCallback(pageChangeCallback);
    // PagerTouchHelper is attached both as a touch listener and as a scroll listener.
    PagerTouchHelper privateTouchHelper = new PagerTouchHelper();
    recyclerView.addOnItemTouchListener(privateTouchHelper);
    recyclerView.addOnScrollListener(privateTouchHelper);
  }

  public void loadImage(SubsamplingScaleImageView imageView, int position) {
    // Positions past the last page get no image.
    if (pageCount <= position) {
      return;
    }
    if (pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.PDF_NATIVE)) {
      TaskCompletionSource<Bitmap> taskCompletionSource = new TaskCompletionSource<>();
      // Rendering runs on the executor so it stays off the main thread; the Task success listener
      // sets the image when it completes.
      AppUtils.getExecutor().execute(() -> renderPageBitmap(taskCompletionSource, position));
      taskCompletionSource.getTask().addOnSuccessListener(bitmap -> imageView.setImage(ImageSource.bitmap(bitmap)));
    } else if (pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.JPG)) {
      // Image pages are files in the folder named by their 0-based position, for example 0.jpg.
      imageView.setImage(ImageSource.uri(pdfViewer.getFilePath() + "/" + position + ".jpg"));
    } else if (pdfViewer.getDocumentType().equals(PdfPageUtils.DocumentType.PNG)) {
      imageView.setImage(ImageSource.uri(pdfViewer.getFilePath() + "/" + position + ".png"));
    }
    imageView.setOnClickListener(this::onImageTap);
    // Asks for a garbage collection after each page load to free bitmap memory.
    Runtime.getRuntime().gc();
  }

  public void setupPdfView(PDFView pdfView, int... position) {
    PDFView.Configurator builder = null;
    // The source is chosen in the same order as openDocument: raw resource, asset, uri, then file
    // path.
    if (pdfViewer.getRawResourceId() != 0) {
      builder = pdfView.fromStream(getResources().openRawResource(pdfViewer.getRawResourceId()));
    } else if (!TextUtils.isEmpty(pdfViewer.getAssetName())) {
      builder = pdfView.fromAsset(pdfViewer.getAssetName());
    } else if (pdfViewer.getFileUri() != null) {
      builder = pdfView.fromUri(pdfViewer.getFileUri());
    } else if (!TextUtils.isEmpty(pdfViewer.getFilePath())) {
      builder = pdfView.fromFile(new File(pdfViewer.getFilePath()));
    }

    if (null != builder) {
      // The optional positions limit the view to those pages.
      if (null != position && 0 < position.length) {
        builder.pages(position);
      }
      // BOTH, or AUTO on a portrait tablet, fits both sides; HEIGHT fits height; otherwise the
      // library default applies.
      if (pdfViewer.getFitMode() == FitMode.BOTH || (pdfViewer.getFitMode() == FitMode.AUTO && isTablet())) {
        builder.pageFitPolicy(FitPolicy.BOTH);
      } else if (pdfViewer.getFitMode() == FitMode.HEIGHT) {
        builder.pageFitPolicy(FitPolicy.HEIGHT);
      }
      // The view jumps to its default page right after onLoad, so the start page is that page too.
      builder.swipeHorizontal(pdfViewer.isHorizontalSwipe())
          .defaultPage(pdfViewer.getStartPage() - 1 + pdfViewer.getPageOffset())
          .spacing(5)
          .enableAntialiasing(true)
          .onPageChange(this::onScrolled).onLoad(page -> onPdfLoaded(pdfView, page))
          .onTap(this::onTouchToggle)
          .load();
      // Turns off best-quality rendering after the load has started.
      pdfView.useBestQuality(false);
    }
  }

  public void toggleControls() {
    // Flips between hiding and showing according to controlsVisible.
    if (controlsVisible) {
      hideControls();
    } else {
      showControls();
    }
  }
}
