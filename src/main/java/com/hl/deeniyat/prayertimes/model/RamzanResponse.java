/*
 * Wraps a list of Ramzan message entries in its data field, compared by value.
 */
package com.hl.deeniyat.prayertimes.model;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class RamzanResponse {
    List<RamzanMessageDetail> data;
}
