package com.quadalio.zongheng.entity.home.exam;

/**
 * 分类练习的一道题 (ExamService.getExamList; nothing reads its fields)
 */
public class FenLeiLianXiEntity {
}
