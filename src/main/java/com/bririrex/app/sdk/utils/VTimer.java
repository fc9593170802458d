package com.bririrex.app.sdk.utils;

/**
 * 计时器占位类（AbsH264Decoder 仅声明了该类型的字段）
 */
public class VTimer {
}
