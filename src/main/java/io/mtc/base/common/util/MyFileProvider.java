/*
 * Empty subclass of androidx FileProvider that inherits all its behavior.
 */
package io.mtc.base.common.util;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
