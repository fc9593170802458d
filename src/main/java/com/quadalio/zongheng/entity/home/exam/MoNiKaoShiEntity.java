/*
 * Adds three fields for the user's answer on top of the question fields inherited from ChildBean;
 * the subclass itself carries no greenDAO annotations.
 */
package com.quadalio.zongheng.entity.home.exam;

/**
 * 模拟考试的一道题（题目字段同 ChildBean）；state 0 未做 1 答对 2 答错，myAnswer/myAnswerString 为用户的选择（本地）
 */
public class MoNiKaoShiEntity extends ChildBean {
    /**
     * All three fields start at 0 or null, so a freshly built instance reads as not yet answered.
     */
    private int state;
    private int myAnswer;
    private String myAnswerString;

    public MoNiKaoShiEntity() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(int myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getMyAnswerString() {
        return myAnswerString;
    }

    public void setMyAnswerString(String myAnswerString) {
        this.myAnswerString = myAnswerString;
    }
}
