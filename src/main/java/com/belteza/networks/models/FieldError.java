package com.belteza.networks.models;

/**
 * One entry of a reply's errors list ({@link Response#getErrors()}); nothing reads its fields.
 */
public class FieldError {
}
