/*
 * Opens PDFViewerActivity on a three-page PDF copied into the cache folder and works through its
 * features. These are the page picker, resuming at the last page in a new activity, bookmarks
 * returned through an activity result, sharing by FileProvider URI, and deleting after a
 * confirmation. It then opens the activity on JPG page images with scrolling, on the PDFView
 * renderer with a start page, and on the page curl view. It also checks a page number beyond int
 * range and a missing file. document builds each PDFViewer, and open starts the activity with it
 * and idles the main looper.
 */
package com.belteza.pdfviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belteza.common.viewpagertransformers.PageTransition;
import com.belteza.pdfviewer.model.PDFViewer;
import com.belteza.pdfviewer.ui.activities.PDFViewerActivity;
import com.belteza.pdfviewer.ui.views.pagecurl.AbstractCurlView;
import com.github.barteksc.pdfviewer.PDFView;
import com.hl.deeniyat.prayertimes.PdfEngine;
import com.hl.deeniyat.prayertimes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import activities.BookmarksActivity;
import document.PdfPageUtils;

/**
 * The PdfEngine shadow is installed for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PdfEngine.class)
public class PDFViewerActivityTest {

    @Test
    public void opensPdfAndPageImagesWithPickerResumeBookmarksShareAndDelete() throws Exception {
        // Each test copies the PDF resource into the app's cache folder, replacing any copy an
        // earlier test left there.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.pdf");
        try (InputStream in = getClass().getResourceAsStream("/pdf/three_pages.pdf")) {
            Files.copy(in, pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // FileProvider keeps each authority's roots in a static map, from an earlier test's data folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The authority must match the app's declared FileProvider, and the resulting content URI
        // is what the share intent is expected to carry.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.hl.deeniyat.prayertimes.fileprovider", pdf);
        PDFViewer document = document(PdfPageUtils.DocumentType.PDF_NATIVE, PageTransition.SLIDE, pdf.getPath());
        document.setFileUri(uri.toString());
        // These four switches turn on the features the steps below exercise: resuming, bookmarks,
        // share and delete.
        document.setResumeEnabled(true);
        document.setBookmarksEnabled(true);
        document.setShareEnabled(true);
        document.setDeleteEnabled(true);

        ActivityController<PDFViewerActivity> controller = open(document);
        PDFViewerActivity viewer = controller.get();
        ViewPager2 pager = viewer.findViewById(R.id.view_pager);
        TextView pageNumber = viewer.findViewById(R.id.toolbar_page_number);
        // The label reads the current page, a bar, then the page count, counting pages from 1.
        assertEquals("1|3", pageNumber.getText().toString());

        pageNumber.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the picker's view tree takes the page; page 3, counted from 1,
        // means pager item 2.
        find(picker.getWindow().getDecorView(), EditText.class).setText("3");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3|3", pageNumber.getText().toString());
        // A second activity opened on the same document starts at item 2, since resume is enabled
        // and page 3 was the last one shown.
        assertEquals(2, ((ViewPager2) open(document).get().findViewById(R.id.view_pager)).getCurrentItem());

        shadowOf(viewer).clickMenuItem(R.id.menu_bookmarks);
        Intent bookmarksIntent = shadowOf(viewer).getNextStartedActivity();
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, bookmarksIntent).setup().get();
        ListView list = find(bookmarks.getWindow().getDecorView(), ListView.class);
        // After row 0 is clicked, position 1 holds "Page 3", and clicking that row returns
        // PAGE_NUM 3 in the result intent.
        shadowOf(list).performItemClick(0);
        assertEquals("Page 3", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);
        assertEquals(3, shadowOf(bookmarks).getResultIntent().getIntExtra("PAGE_NUM", 0));
        // The pager is moved back to item 0, so that only the bookmark result can bring it to item
        // 2.
        pager.setCurrentItem(0, false);
        // Pause, stop and restart come before the result and resume comes after it, which is the
        // order in which Android returns to an activity and delivers onActivityResult.
        controller.pause().stop().restart();
        shadowOf(viewer).receiveResult(bookmarksIntent, Activity.RESULT_OK, shadowOf(bookmarks).getResultIntent());
        controller.resume();
        idle();
        // The returned page 3 lands on item 2, and the label follows.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3|3", pageNumber.getText().toString());

        shadowOf(viewer).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent carries the same FileProvider URI that the document was given.
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete asks first, and the dialog's positive button confirms it.
        shadowOf(viewer).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A confirmed deletion removes the file, reports FILE_DELETED to the caller and finishes
        // the viewer.
        assertFalse(pdf.exists());
        assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("FILE_DELETED", false));
        assertTrue(viewer.isFinishing());

        // The other views: page images scrolled, the PDF view, the page curl (its page polled).
        File images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pages");
        // Two blank 20 by 30 JPEGs, named 0.jpg and 1.jpg, serve as the page images.
        images.mkdirs();
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(images, i + ".jpg"))) {
                Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        PDFViewerActivity scrolled = open(document(PdfPageUtils.DocumentType.JPG, PageTransition.SCROLL, images.getPath())).get();
        // SCROLL switches the flipper to its child at index 2, and the scroll recycler holds one
        // item per image.
        assertEquals(2, ((ViewFlipper) scrolled.findViewById(R.id.view_flipper)).getDisplayedChild());
        assertEquals(2, ((RecyclerView) scrolled.findViewById(R.id.scroll_recycler_view)).getAdapter().getItemCount());

        // The delete step removed the file, so a plain copy is enough here.
        Files.copy(getClass().getResourceAsStream("/pdf/three_pages.pdf"), pdf.toPath());
        PDFViewer pdfDocument = document(PdfPageUtils.DocumentType.PDF_VIEWER, PageTransition.SCROLL, pdf.getPath());
        // Start page 2 counts from 1, so PDFView's zero-based current page is 1 and the label
        // reads 2|3.
        pdfDocument.setStartPage(2);
        PDFViewerActivity pdfView = open(pdfDocument).get();
        PDFView view = pdfView.findViewById(R.id.pdf_view);
        // PDFView loads the document off the main thread; up to 100 passes of idling and 20 ms
        // sleeps wait for its page count.
        for (int i = 0; i < 100 && view.getPageCount() == 0; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(3, view.getPageCount());
        assertEquals(1, view.getCurrentPage());
        assertEquals("2|3", ((TextView) pdfView.findViewById(R.id.toolbar_page_number)).getText().toString());

        ActivityController<PDFViewerActivity> curl = open(document(PdfPageUtils.DocumentType.PDF_NATIVE, PageTransition.PAGE_TURN, pdf.getPath()));
        // PAGE_TURN shows the flipper's first child.
        assertEquals(0, ((ViewFlipper) curl.get().findViewById(R.id.view_flipper)).getDisplayedChild());
        ((AbstractCurlView) curl.get().findViewById(R.id.curl_view)).setCurrentIndex(1);
        // The 300 ms real sleep gives the curl view's polling time to see index 1 before idle runs
        // the label update.
        Thread.sleep(300);
        idle();
        assertEquals("2|3", ((TextView) curl.get().findViewById(R.id.toolbar_page_number)).getText().toString());
        curl.pause();
    }

    @Test
    public void aPageNumberLongerThanAnyPageLeavesTheViewerOpen() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.pdf");
        try (InputStream in = getClass().getResourceAsStream("/pdf/three_pages.pdf")) {
            Files.copy(in, pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PDFViewerActivity viewer = open(document(PdfPageUtils.DocumentType.PDF_NATIVE, PageTransition.SLIDE, pdf.getPath())).get();
        TextView pageNumber = viewer.findViewById(R.id.toolbar_page_number);

        pageNumber.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Eleven digits exceed the int maximum of 2147483647, so the entry cannot be any of the
        // three pages.
        find(picker.getWindow().getDecorView(), EditText.class).setText("12345678901");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The page stays at 1|3, and the viewer does not close.
        assertEquals("1|3", pageNumber.getText().toString());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void missingFileShowsTheOpeningErrorAndCloses() {
        // The path does not exist, so opening must fail at once.
        PDFViewerActivity viewer = open(document(PdfPageUtils.DocumentType.PDF_NATIVE, PageTransition.SCROLL, "/missing/doc.pdf")).get();
        // A toast reports the failure, and the activity finishes.
        assertEquals("Error while opening your document, please try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }

    /**
     * Builds a document with a fixed title and id and a visible page number; each test passes its
     * own type, transition and path and sets further options on the result.
     */
    private static PDFViewer document(PdfPageUtils.DocumentType type, PageTransition transition, String path) {
        PDFViewer document = new PDFViewer();
        document.setTitle("Doc");
        document.setFileId("doc");
        document.setFilePath(path);
        document.setDocumentType(type);
        document.setPageTransition(transition);
        document.setPageNumberVisible(true);
        return document;
    }

    /**
     * setup runs the activity through create, start and resume with the document in the PDFViewer
     * extra; idle then runs the work it posted so the views are ready for assertions.
     */
    private static ActivityController<PDFViewerActivity> open(PDFViewer document) {
        ActivityController<PDFViewerActivity> controller = Robolectric.buildActivity(PDFViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PDFViewerActivity.class).putExtra("PDFViewer", document)).setup();
        idle();
        return controller;
    }

    /**
     * Searches depth-first in child order and returns the first view of the type, the given view
     * itself included, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main-looper tasks already due without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
