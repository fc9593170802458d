/*
 * Carries reward and like data for a hot post: icons of users who liked it, the like and coin
 * count, the total coins, a prompt asking for rewards and the reward text. Counts are kept as
 * Strings and passed through unchanged.
 */
package com.quadalio.zongheng.entity.pai;

import java.util.List;

/**
 * 热拍获取赞用户及打赏信息实体类
 */
public class PoRewarderInfoEntity {
    /**
     * 该帖点赞用户图标
     */
    private List<String> po_rewarders;

    /**
     * 帖子点赞和拍币数量
     */
    private String po_rewarders_num;


    /**
     * 一共拍币数量
     */
    private String po_gold_num;

    /**
     * 求打赏的引导语
     */
    private String ask_reward_text;

    /**
     * 打赏信息
     */
    private String reward_text;

    public List<String> getPo_rewarders() {
        return po_rewarders;
    }

    public void setPo_rewarders(List<String> po_rewarders) {
        this.po_rewarders = po_rewarders;
    }

    public String getPo_rewarders_num() {
        return po_rewarders_num;
    }

    public void setPo_rewarders_num(String po_rewarders_num) {
        this.po_rewarders_num = po_rewarders_num;
    }

    public String getPo_gold_num() {
        return po_gold_num;
    }

    public void setPo_gold_num(String po_gold_num) {
        this.po_gold_num = po_gold_num;
    }

    public String getAsk_reward_text() {
        return ask_reward_text;
    }

    public void setAsk_reward_text(String ask_reward_text) {
        this.ask_reward_text = ask_reward_text;
    }

    public String getReward_text() {
        // Only this getter replaces null with an empty string; the others return whatever was set,
        // null included.
        return reward_text != null ? reward_text : "";
    }

    public void setReward_text(String reward_text) {
        this.reward_text = reward_text;
    }
}
