/*
 * Carries what the video screen is opened with across an Intent or Bundle as a Parcelable. Lombok
 * generates the getters, the setters and a public no-argument constructor. The Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import com.belteza.mediaplayer.model.Video;

import java.util.ArrayList;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * What the video screen is opened with: the video list, which entry to play (a group, or its child
 * when childIndex is not -1) and the screen's options.
 */
@Getter
@Setter
@NoArgsConstructor
public class VideoManager implements Parcelable {
    private ArrayList<Video> videos = new ArrayList<>();
    private int groupIndex;
    /**
     * -1 means no child is chosen, so the group at groupIndex itself is the entry to play.
     */
    private int childIndex = -1;
    private boolean landscapeOnly;
    private boolean downloadEnabled;
    private boolean restricted;
    private boolean finishOnEnd;

    public boolean shouldFinishOnEnd() {
        return finishOnEnd;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each boolean travels as one
     * byte, and any nonzero byte reads as true.
     */
    protected VideoManager(Parcel in) {
        videos = in.createTypedArrayList(Video.CREATOR);
        groupIndex = in.readInt();
        childIndex = in.readInt();
        landscapeOnly = in.readByte() != 0;
        downloadEnabled = in.readByte() != 0;
        restricted = in.readByte() != 0;
        finishOnEnd = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(videos);
        dest.writeInt(groupIndex);
        dest.writeInt(childIndex);
        dest.writeByte((byte) (landscapeOnly ? 1 : 0));
        dest.writeByte((byte) (downloadEnabled ? 1 : 0));
        dest.writeByte((byte) (restricted ? 1 : 0));
        dest.writeByte((byte) (finishOnEnd ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<VideoManager> CREATOR = new Creator<VideoManager>() {
        @Override
        public VideoManager createFromParcel(Parcel in) {
            return new VideoManager(in);
        }

        @Override
        public VideoManager[] newArray(int size) {
            return new VideoManager[size];
        }
    };
}
