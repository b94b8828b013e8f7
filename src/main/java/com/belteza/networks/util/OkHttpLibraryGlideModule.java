/*
 * Declares an empty Glide library module that registers no components of its own.
 */
package com.belteza.networks.util;

import com.bumptech.glide.module.LibraryGlideModule;

public class OkHttpLibraryGlideModule extends LibraryGlideModule{}
