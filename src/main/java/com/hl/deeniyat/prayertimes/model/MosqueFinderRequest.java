/*
 * Bundles mosque search criteria (position, name, fiqh and sect id lists, nearest type,
 * women's-space flag); Lombok generates the getters and setters.
 */
package com.hl.deeniyat.prayertimes.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MosqueFinderRequest {
    private Double latitude;
    private Double longitude;
    private String mosqueName;
    private List<Long> fiqhs;
    private List<Long> sects;
    private String nearestMosqueType;
    private boolean womenPrayerSpaceAvailable;
}
