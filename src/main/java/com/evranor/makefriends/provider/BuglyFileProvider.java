package com.evranor.makefriends.provider;

import android.support.v4.content.FileProvider;

/**
 * @Description: bugly文件提供器
 */

public class BuglyFileProvider extends FileProvider {

}
