/*
 * Describes a user-reported issue about a mosque: its type, description, status, admin comments,
 * reporter, mosque details and creation date as text. It parcels itself by writing the nullable id
 * behind a presence byte, then its strings, then the nested User and MasjidDetails inline, and
 * reads them back in that same order.
 */
package com.hl.deeniyat.prayertimes.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReportedIssue  implements Parcelable {

    private Long issueId;

    private String issueType;

    private String description;

    private String status;

    private String adminComments;

    private User createdBy;

    private MasjidDetails mosqueDetails;

    private String createdDate;


    public ReportedIssue() {
    }


    /**
     * A zero presence byte means no id follows, so the next read is issueType.
     */
    protected ReportedIssue(Parcel in) {
        if (in.readByte() == 0) {
            issueId = null;
        } else {
            issueId = in.readLong();
        }
        issueType = in.readString();
        description = in.readString();
        status = in.readString();
        adminComments = in.readString();
        // Nested objects are rebuilt by calling their CREATORs directly on this Parcel, with no
        // type header, so their bytes must sit at exactly the spot where writeToParcel wrote them
        // with their own writeToParcel.
        createdBy = User.CREATOR.createFromParcel(in);
        mosqueDetails = MasjidDetails.CREATOR.createFromParcel(in);
        createdDate = in.readString();
    }

    public static final Creator<ReportedIssue> CREATOR = new Creator<ReportedIssue>() {
        @Override
        public ReportedIssue createFromParcel(Parcel in) {
            return new ReportedIssue(in);
        }

        @Override
        public ReportedIssue[] newArray(int size) {
            return new ReportedIssue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (issueId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(issueId);
        }
        dest.writeString(issueType);
        dest.writeString(description);
        dest.writeString(status);
        dest.writeString(adminComments);
        // The reporter and then the mosque are written in place, in the same order the constructor
        // reads them back.
        createdBy.writeToParcel(dest, flags);
        mosqueDetails.writeToParcel(dest, flags);
        dest.writeString(createdDate);
    }
}
