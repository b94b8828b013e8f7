/*
 * Holds the filters for a mosque search: position, lists of sect and fiqh ids, a name, a women's
 * prayer space flag and a nearest-type string. Callers set them through setters, and Gson turns
 * the object into JSON under the keys the tags give.
 */
package app.mosque;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MosqueSearchRequest {

    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("longitude")
    private Double longitude;
    @SerializedName("sects")
    private List<Long> sects;
    @SerializedName("fiqhs")
    private List<Long> fiqhs;
    @SerializedName("mosqueName")
    private String mosqueName;
    /**
     * Because this field is primitive, it is always serialized, as false when never set. Boxed
     * fields and lists that are never set stay null, which Gson's default settings leave out of
     * the JSON.
     */
    @SerializedName("womenPrayerSpaceAvailable")
    private boolean womenPrayerSpaceAvailable;
    @SerializedName("nearestMosqueType")
    private String nearestMosqueType;

    /**
     * Takes a raw List, so element types are not checked at compile time, and Gson writes out
     * whatever elements the list holds.
     */
    public void setFiqhs(List fiqhs) {
        this.fiqhs = fiqhs;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setNearestMosqueType(String nearestMosqueType) {
        this.nearestMosqueType = nearestMosqueType;
    }

    public void setSects(List sects) {
        this.sects = sects;
    }

    public void setWomenPrayerSpaceAvailable(boolean womenPrayerSpaceAvailable) {
        this.womenPrayerSpaceAvailable = womenPrayerSpaceAvailable;
    }
}
