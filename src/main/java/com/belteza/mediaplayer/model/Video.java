package com.belteza.mediaplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One entry of a video list: its link and cover, an optional clip (start and end in ms, 0 for
 * none), its child videos when it is a group, and alternate content shown beside it ("TEXT", or a
 * book page for "UNICODE_FILE_CODE").
 */
@Getter
@Setter
@NoArgsConstructor
public class Video implements Parcelable {
    private String videoTitle;
    private String videoLink;
    private String videoDescription;
    private String videoCoverLink;
    private long videoStart;
    private long videoEnd;
    private ArrayList<Video> childVideos = new ArrayList<>();
    private String alternateResourceType;
    private String alternateResource;
    private int pageNo;

    protected Video(Parcel in) {
        videoTitle = in.readString();
        videoLink = in.readString();
        videoDescription = in.readString();
        videoCoverLink = in.readString();
        videoStart = in.readLong();
        videoEnd = in.readLong();
        childVideos = in.createTypedArrayList(CREATOR);
        alternateResourceType = in.readString();
        alternateResource = in.readString();
        pageNo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoTitle);
        dest.writeString(videoLink);
        dest.writeString(videoDescription);
        dest.writeString(videoCoverLink);
        dest.writeLong(videoStart);
        dest.writeLong(videoEnd);
        dest.writeTypedList(childVideos);
        dest.writeString(alternateResourceType);
        dest.writeString(alternateResource);
        dest.writeInt(pageNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
