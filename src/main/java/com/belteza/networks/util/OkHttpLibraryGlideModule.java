package com.belteza.networks.util;

import h4.b_2;

/**
 * Adds no members; everything it does is inherited from the superclass.
 */
public class OkHttpLibraryGlideModule extends b_2{}
