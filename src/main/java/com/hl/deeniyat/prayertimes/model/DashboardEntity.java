/*
 * Holds one entity's name and its Long counts per status; counts stay null until set, since the
 * fields are boxed.
 */
package com.hl.deeniyat.prayertimes.model;

import lombok.Getter;
import lombok.Setter;

public class DashboardEntity {
    @Getter @Setter private String entityName;
    @Getter @Setter private Long total;
    @Getter @Setter private Long admin;
    @Getter @Setter private Long ignored;
    @Getter @Setter private Long resolved;
    @Getter @Setter private Long addPending;
    @Getter @Setter private Long updatePending;
    @Getter @Setter private Long deactivated;
}
