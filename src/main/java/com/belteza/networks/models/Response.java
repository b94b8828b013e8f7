/*
 * Mutable holder for a server reply with a status code, a JSON result, a message, field errors and
 * a success flag that stays false until set.
 */
package com.belteza.networks.models;

import com.google.gson.JsonObject;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class Response {

    @Getter
    @Setter
    private int responseCode;

    @Getter
    @Setter
    private JsonObject result;

    @Getter
    @Setter
    private String message;

    @Getter
    @Setter
    private List<FieldError> errors;

    @Getter
    @Setter
    private boolean successful = false;
}
