package com.example.tool;

/**
 * 列表用的图片加载：加载前记下View对应的地址，复用的View不显示旧行的图片
 */
public class RuntImageLoader extends ImageLoader {
}
