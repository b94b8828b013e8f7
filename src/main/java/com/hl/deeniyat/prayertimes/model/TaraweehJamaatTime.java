/*
 * Holds up to three Taraweeh congregation times as plain strings with hand-written accessors;
 * Lombok's EqualsAndHashCode makes two instances equal when all three strings match, with two
 * nulls counting as a match.
 */
package com.hl.deeniyat.prayertimes.model;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class TaraweehJamaatTime {

    private String taraweehJamaat1;
    private String taraweehJamaat2;
    private String taraweehJamaat3;

    public String getTaraweehJamaat1() {
        return taraweehJamaat1;
    }

    public String getTaraweehJamaat2() {
        return taraweehJamaat2;
    }

    public String getTaraweehJamaat3() {
        return taraweehJamaat3;
    }

    public void setTaraweehJamaat1(String taraweehJamaat1) {
        this.taraweehJamaat1 = taraweehJamaat1;
    }

    public void setTaraweehJamaat2(String taraweehJamaat2) {
        this.taraweehJamaat2 = taraweehJamaat2;
    }

    public void setTaraweehJamaat3(String taraweehJamaat3) {
        this.taraweehJamaat3 = taraweehJamaat3;
    }
}
