/*
 * Holds a set of action strings together with level, coin and sign values and an is_sign flag.
 * Every String getter returns "" for null, while is_sign is an int that reads 0 when never set.
 */
package com.quadalio.zongheng.entity.my;

public class MyFragmentActionsEntity {
    private String level_action;
    private String coin_action;
    private String store_action;
    private String invite_action;
    /**
     * This level is a String, separate from the MyStarEntity level held in MyFragmentEntity.
     * Nothing links the two, so updating one leaves the other unchanged.
     */
    private String level;
    /**
     * The coin count is kept as text and must be parsed by the caller. An unset value arrives as
     * "", which makes Integer.parseInt throw NumberFormatException.
     */
    private String coin;


    private String sign; //签名

    private String sign_action;  //签到
    /**
     * Because this is an int, a value that was never set reads 0, and nothing else marks the unset
     * case.
     */
    private int is_sign; //是否签到



    public String getSign() {
        return sign!=null?sign:"";
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCoin() {
        return coin!=null?coin:"";
    }

    public int getIs_sign() {
        return is_sign;
    }


    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }
    public String getSign_action() {
        return sign_action!=null?sign_action:"";
    }

    public void setSign_action(String sign_action) {
        this.sign_action = sign_action;
    }

    public String getCoin_action() {
        return coin_action!=null?coin_action:"";
    }

    public void setCoin_action(String coin_action) {
        this.coin_action = coin_action;
    }

    public String getLevel() {
        return level!=null?level:"";
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel_action() {
        return level_action!=null?level_action:"";
    }

    public void setLevel_action(String level_action) {
        this.level_action = level_action;
    }

    public String getStore_action() {
        return store_action!=null?store_action:"";
    }

    public void setStore_action(String store_action) {
        this.store_action = store_action;
    }

    public String getInvite_action() {
        return invite_action!=null?invite_action:"";
    }

    public void setInvite_action(String invite_action) {
        this.invite_action = invite_action;
    }
}
