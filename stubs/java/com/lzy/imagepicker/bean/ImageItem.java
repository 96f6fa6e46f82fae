// Stand-in for lzy imagepicker's ImageItem (com.lzy.imagepicker.bean): the picked-image bean; the caller only holds
// lists of it.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
}
