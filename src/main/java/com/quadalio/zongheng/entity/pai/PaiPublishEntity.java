package com.quadalio.zongheng.entity.pai;

/**
 * 实体类 首页
 */
public class PaiPublishEntity {
}
