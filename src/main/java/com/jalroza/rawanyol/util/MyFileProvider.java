/*
 * Adds nothing to FileProvider; all behaviour is inherited from it.
 */
package com.jalroza.rawanyol.util;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {


}
