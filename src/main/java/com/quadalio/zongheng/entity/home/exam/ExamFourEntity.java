package com.quadalio.zongheng.entity.home.exam;

import java.util.List;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 科目四的分类（题目另存在 ChildBean 表）
 */
@Entity
public class ExamFourEntity {
    @Id(autoincrement = true)
    private Long id;
    private int category_id;
    private String title;
    @Transient
    private List<ChildBean> child;

    @Generated
    public ExamFourEntity(Long id, int category_id, String title) {
        this.id = id;
        this.category_id = category_id;
        this.title = title;
    }

    @Generated
    public ExamFourEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChildBean> getChild() {
        // a stored row reads its questions from the ChildBean table (joined on category_id)
        if (child == null && id != null) {
            child = com.quadalio.zongheng.db.DbUtil.getChildBeanHelper().queryBuilder()
                    .where(com.quadalio.zongheng.dao.ChildBeanDao.Properties.Category_id.eq(category_id)).list();
        }
        return child;
    }

    public void setChild(List<ChildBean> child) {
        this.child = child;
    }
}
