package com.evranor.makefriends.provider;

import android.support.v4.content.FileProvider;

/**
 * @Description: 图片选择器文件提供器
 */

public class ImagePickerProvider extends FileProvider {

}
