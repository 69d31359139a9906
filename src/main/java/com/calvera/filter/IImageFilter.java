package com.calvera.filter;

/**
 * 图片滤镜：处理 Image 的像素并返回结果（可以就是传入的 Image）
 */
public interface IImageFilter {
	Image process(Image imageIn);
}
