/*
 * Pairs a mosque id with its details, vicinity, query text, last sync time and uuid; Lombok
 * generates the accessors.
 */
package com.hl.deeniyat.prayertimes.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MosqueSyncData {

    private Long mosqueId;
    private MasjidDetails mosqueDetails;
    private Vicinity vicinity;
    private String queries;
    private String lastSyncTime;
    private String uuid;
}
