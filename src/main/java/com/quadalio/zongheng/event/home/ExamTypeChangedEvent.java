/*
 * Carries the int exam type given to its constructor, and setExamtype can replace it after
 * construction.
 */
package com.quadalio.zongheng.event.home;

public class ExamTypeChangedEvent {

    private int examtype;

    public ExamTypeChangedEvent(int examtype) {
        this.examtype = examtype;
    }

    public int getExamtype() {
        return examtype;
    }

    public void setExamtype(int examtype) {
        this.examtype = examtype;
    }
}
