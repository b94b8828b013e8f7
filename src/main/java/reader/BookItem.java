package reader;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A book of the reader: its file code (the book's pages are the file unicode_files/{fileCode}.txt
 * in the storage folder, one page per form feed), the page it opens at, the printed numbers of its
 * pages (none: position + 1), how many leading pages are unnumbered, and its audio.
 */
@Getter
@Setter
@NoArgsConstructor
public class BookItem implements Parcelable {
    private String title;
    private String fileCode;
    private int startPage = 1;
    private int[] pageNumbers = new int[0];
    private int pageOffset;
    private boolean pageLabelEnabled;
    private boolean searchEnabled;
    private String audioUrl;

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final BookItem item = new BookItem();

        public Builder resource(String fileCode) {
            item.fileCode = fileCode;
            return this;
        }

        public Builder page(int page) {
            item.startPage = page;
            return this;
        }

        public BookItem build() {
            return item;
        }
    }

    protected BookItem(Parcel in) {
        title = in.readString();
        fileCode = in.readString();
        startPage = in.readInt();
        pageNumbers = in.createIntArray();
        pageOffset = in.readInt();
        pageLabelEnabled = in.readByte() != 0;
        searchEnabled = in.readByte() != 0;
        audioUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(fileCode);
        dest.writeInt(startPage);
        dest.writeIntArray(pageNumbers);
        dest.writeInt(pageOffset);
        dest.writeByte((byte) (pageLabelEnabled ? 1 : 0));
        dest.writeByte((byte) (searchEnabled ? 1 : 0));
        dest.writeString(audioUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookItem> CREATOR = new Creator<BookItem>() {
        @Override
        public BookItem createFromParcel(Parcel in) {
            return new BookItem(in);
        }

        @Override
        public BookItem[] newArray(int size) {
            return new BookItem[size];
        }
    };
}
