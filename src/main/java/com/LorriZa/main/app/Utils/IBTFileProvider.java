package com.LorriZa.main.app.Utils;

import androidx.core.content.FileProvider;

/**
 * Secure way for providing uri of file through a Content Provider.
 */
public class IBTFileProvider extends FileProvider {}
