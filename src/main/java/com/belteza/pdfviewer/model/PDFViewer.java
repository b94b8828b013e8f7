/*
 * Describes one document for the viewer and travels between screens as a Parcelable. Its fields
 * say where to read the document from, how pages are laid out and turned, and which menu actions
 * are allowed. The parcel constructor and writeToParcel move all 22 fields in the same fixed
 * order. Adding, removing or reordering a field in only one of them shifts every later read, so
 * both must change together.
 */
package com.belteza.pdfviewer.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.belteza.common.viewpagertransformers.PageTransition;

import document.FitMode;
import document.PdfPageUtils;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The document the PDF viewer shows (its "PDFViewer" extra): where it is read from (a raw
 * resource, an asset, a content URI, a file path, or a folder of page images named 0.jpg, 1.jpg,
 * ...), how it is shown, which menu items it offers, and the page it opens at. fileId keys its
 * resume page and bookmarks.
 */
@Getter
@Setter
@NoArgsConstructor
public class PDFViewer implements Parcelable {
    private String title;
    private String fileId;
    private String filePath;
    /**
     * The field stays a String so it can be parcelled with writeString. Lombok's setter still
     * takes a String, while the hand-written getter below returns a Uri.
     */
    @Getter(AccessLevel.NONE)
    private String fileUri;
    private String url;
    private String assetName;
    private int rawResourceId;
    /**
     * These field defaults apply only to objects built with the no-argument constructor;
     * unparcelling overwrites every field with what was written.
     */
    private PdfPageUtils.DocumentType documentType = PdfPageUtils.DocumentType.PDF_NATIVE;
    private PageTransition pageTransition = PageTransition.SCROLL;
    private FitMode fitMode = FitMode.AUTO;
    private boolean horizontalSwipe;
    /**
     * The default start page is 1.
     */
    private int startPage = 1;
    private int pageOffset;
    private boolean resumeEnabled;
    private boolean pageNumberVisible;
    private PdfPageUtils.ToolbarPosition pageNumberPosition = PdfPageUtils.ToolbarPosition.POSITION_TOOLBAR;
    private Class<?> contentsActivity;
    private boolean launchedFromContents;
    private boolean bookmarksEnabled;
    private boolean printEnabled;
    private boolean shareEnabled;
    private boolean deleteEnabled;

    /**
     * Parses the stored string on every call, so each call returns a new Uri object; null stays
     * null and is never parsed.
     */
    public Uri getFileUri() {
        return fileUri == null ? null : Uri.parse(fileUri);
    }

    /**
     * Reads fields strictly in the order writeToParcel writes them: six strings, then the resource
     * id, three enums, and so on down to deleteEnabled.
     */
    protected PDFViewer(Parcel in) {
        title = in.readString();
        fileId = in.readString();
        filePath = in.readString();
        fileUri = in.readString();
        url = in.readString();
        assetName = in.readString();
        rawResourceId = in.readInt();
        // Enums travel through Java serialization, so a null written for any of them comes back as
        // null here, not as the field default.
        documentType = (PdfPageUtils.DocumentType) in.readSerializable();
        pageTransition = (PageTransition) in.readSerializable();
        fitMode = (FitMode) in.readSerializable();
        // Booleans are stored as one byte each, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        horizontalSwipe = in.readByte() != 0;
        startPage = in.readInt();
        pageOffset = in.readInt();
        resumeEnabled = in.readByte() != 0;
        pageNumberVisible = in.readByte() != 0;
        pageNumberPosition = (PdfPageUtils.ToolbarPosition) in.readSerializable();
        // A Class object can be serialized, so this sends only a reference to the contents screen
        // class, not an instance of it.
        contentsActivity = (Class<?>) in.readSerializable();
        launchedFromContents = in.readByte() != 0;
        bookmarksEnabled = in.readByte() != 0;
        printEnabled = in.readByte() != 0;
        shareEnabled = in.readByte() != 0;
        deleteEnabled = in.readByte() != 0;
    }

    /**
     * Any change to this write order must be made in the parcel constructor as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(fileId);
        dest.writeString(filePath);
        dest.writeString(fileUri);
        dest.writeString(url);
        dest.writeString(assetName);
        dest.writeInt(rawResourceId);
        dest.writeSerializable(documentType);
        dest.writeSerializable(pageTransition);
        dest.writeSerializable(fitMode);
        dest.writeByte((byte) (horizontalSwipe ? 1 : 0));
        dest.writeInt(startPage);
        dest.writeInt(pageOffset);
        dest.writeByte((byte) (resumeEnabled ? 1 : 0));
        dest.writeByte((byte) (pageNumberVisible ? 1 : 0));
        dest.writeSerializable(pageNumberPosition);
        dest.writeSerializable(contentsActivity);
        dest.writeByte((byte) (launchedFromContents ? 1 : 0));
        dest.writeByte((byte) (bookmarksEnabled ? 1 : 0));
        dest.writeByte((byte) (printEnabled ? 1 : 0));
        dest.writeByte((byte) (shareEnabled ? 1 : 0));
        dest.writeByte((byte) (deleteEnabled ? 1 : 0));
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild a PDFViewer, or arrays of them, from a parcel.
     */
    public static final Creator<PDFViewer> CREATOR = new Creator<PDFViewer>() {
        @Override
        public PDFViewer createFromParcel(Parcel in) {
            return new PDFViewer(in);
        }

        @Override
        public PDFViewer[] newArray(int size) {
            return new PDFViewer[size];
        }
    };
}
