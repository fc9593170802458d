/*
 * Plain mutable holder of a filter's name, command and shader text.
 */
package com.bririrex.app.sdk.utils.video;

/**
 * 图像滤镜描述：名称、处理命令及对应的 OpenGL 着色器
 */
public class VFilter {
	public String name;
	public String cmd;
	public String openGl;
}
