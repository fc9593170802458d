/*
 * Groups a topic detail response into four parts: a TagEntity with the topic's text, banner and
 * collected flag, a HotMemberEntity with a count and member avatars, a list of PoesEntity items,
 * and a ShareEntity. The outer class and both nested classes only store and return values. The
 * list fields are held by reference, so a getter hands back the same list its setter received, and
 * a caller that changes that list changes this object's state.
 */
package com.quadalio.zongheng.entity.pai;

import com.quadalio.zongheng.entity.ShareEntity;
import java.util.List;

/**
 * 话题详情：话题信息、参与的用户和话题下的圈子
 */
public class PaiTagsEntity {
    private TagEntity tag;
    private HotMemberEntity hot_member;
    /**
     * poes stays null until setPoes runs, so a caller reading it earlier gets null rather than an
     * empty list.
     */
    private List<PoesEntity> poes;
    private ShareEntity share;

    public PaiTagsEntity() {
    }

    public TagEntity getTag() {
        return tag;
    }

    public void setTag(TagEntity tag) {
        this.tag = tag;
    }

    public HotMemberEntity getHot_member() {
        return hot_member;
    }

    public void setHot_member(HotMemberEntity hot_member) {
        this.hot_member = hot_member;
    }

    public List<PoesEntity> getPoes() {
        return poes;
    }

    public void setPoes(List<PoesEntity> poes) {
        this.poes = poes;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }


    public static class TagEntity {
        private String name;
        private String desc;
        private String introduce;
        private String banner;
        /**
         * is_collected is an int flag with no named values here, and it reads 0 until set.
         */
        private int is_collected;

        public TagEntity() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public int getIs_collected() {
            return is_collected;
        }

        public void setIs_collected(int is_collected) {
            this.is_collected = is_collected;
        }
    }

    public static class HotMemberEntity {
        /**
         * num is set on its own and is not derived from members, so it can hold a total larger or
         * smaller than the list's size.
         */
        private int num;
        private List<MembersEntity> members;

        public HotMemberEntity() {
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public List<MembersEntity> getMembers() {
            return members;
        }

        public void setMembers(List<MembersEntity> members) {
            this.members = members;
        }


        /**
         * Each entry keeps only an id and an icon string, and member_id is 0 until set.
         */
        public static class MembersEntity {
            private int member_id;
            private String member_icon;

            public MembersEntity() {
            }

            public int getMember_id() {
                return member_id;
            }

            public void setMember_id(int member_id) {
                this.member_id = member_id;
            }

            public String getMember_icon() {
                return member_icon;
            }

            public void setMember_icon(String member_icon) {
                this.member_icon = member_icon;
            }
        }
    }
}
