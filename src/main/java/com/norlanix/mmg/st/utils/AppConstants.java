/*
 * Holds shared constants: relative directory names under the package name, each ending in the file
 * separator, plus platform and page-type code tables.
 */
package com.norlanix.mmg.st.utils;

import java.io.File;

public interface AppConstants
{

	static final String apkFilesDir = (new StringBuilder("com.norlanix.mmg.st")).append(File.separator).append("apkFiles").append(File.separator).toString();
    static final String imagesDir = (new StringBuilder("com.norlanix.mmg.st")).append(File.separator).append("images").append(File.separator).toString();
    /**
     * Index i here matches index i in oauthPlatformNames, which holds the display name.
     */
    static final String oauthPlatforms[] = {
        "sina", "tencent"
    };
    static final String oauthPlatformNames[] = {
        "\u65B0\u6D6A\u5FAE\u535A", "\u817E\u8BAF\u5FAE\u535A"
    };
    static final String pageTypes[] = {
        "activity", "webview", "goods_search"
    };

}
