/*
 * Holds counts of four icon kinds, crowns, suns, moons and stars, plus a more value, as ints that
 * start at 0; it does no conversion between them.
 */
package com.quadalio.zongheng.entity.my;

/**
 * 等级图标个数
 */
public class MyStarEntity {
    private int crowns;
    private int suns;
    private int moons;
    private int stars;
    /**
     * Because all five ints default to 0, an instance whose setters have not run describes no
     * icons of any kind.
     */
    private int more;

    public MyStarEntity() {
    }

    public int getCrowns() {
        return crowns;
    }

    public void setCrowns(int crowns) {
        this.crowns = crowns;
    }

    public int getSuns() {
        return suns;
    }

    public void setSuns(int suns) {
        this.suns = suns;
    }

    public int getMoons() {
        return moons;
    }

    public void setMoons(int moons) {
        this.moons = moons;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
