// Stand-in for Matisse's GlideEngine (com.zhihu.matisse.engine.impl): the system picker draws its own thumbnails.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
