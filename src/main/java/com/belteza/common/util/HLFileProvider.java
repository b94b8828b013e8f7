package com.belteza.common.util;

import androidx.core.content.FileProvider;

/**
 * Uniquely named FileProvider subclass for the app's manifest.
 */
public class HLFileProvider extends FileProvider {
}
