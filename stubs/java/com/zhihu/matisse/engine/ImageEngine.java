// Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine): the thumbnail loader of the picker's grid.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
