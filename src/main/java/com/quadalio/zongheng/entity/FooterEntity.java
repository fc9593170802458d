/*
 * Holds a single int status for a list footer; the no-argument constructor leaves it at 0, the
 * first listed code.
 */
package com.quadalio.zongheng.entity;

/**
 * 列表底部状态：0 加载更多 1 加载中 2 没有更多 3 加载失败 4 暂无数据
 */
public class FooterEntity {
    private int type;

    public FooterEntity() {
    }

    public FooterEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
