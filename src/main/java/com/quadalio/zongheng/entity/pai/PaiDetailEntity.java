/*
 * Gathers everything a detail screen needs for one entry into a single object: a management flag,
 * the main record in the nested PoEntity, lists of tags, attachments, liking users, hot replies
 * and replies, and reward and share data. The outer class only holds references, and each list and
 * sub-object is null on a new instance until set, so readers should check before use. PoEntity
 * carries the member fields, state flags and counters, and its setters allow the flags and
 * counters to be updated in place.
 */
package com.quadalio.zongheng.entity.pai;

import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.ShareEntity;
import java.util.List;

/**
 * 圈子详情
 */
public class PaiDetailEntity {
    /**
     * can_manage is an int flag that is 0 on a fresh object, so an unset value reads the same as a
     * false flag.
     */
    private int can_manage;
    /**
     * The main record; counts and the like, follow and collect flags live here rather than in the
     * outer class.
     */
    private PoEntity po;
    private List<PoTags> po_tags;
    /**
     * Attachments stay in the order of the list that was set, because this class does not sort
     * them.
     */
    private List<AttachEntity> po_attaches;
    private List<PoLikesUsers> po_like_users;
    /**
     * Hot replies and ordinary replies are kept in two separate lists, and nothing here relates
     * the two or removes duplicates between them.
     */
    private List<PoHotRepliesEntity> po_hot_replies;
    private List<PoRepliesEntity> po_replies;
    /**
     * Reward info and share data are single objects, not lists, and are null until set.
     */
    private PoRewarderInfoEntity po_reward_info;
    private ShareEntity share;

    public PaiDetailEntity() {
    }

    public int getCan_manage() {
        return can_manage;
    }

    public void setCan_manage(int can_manage) {
        this.can_manage = can_manage;
    }

    public PoEntity getPo() {
        return po;
    }

    public void setPo(PoEntity po) {
        this.po = po;
    }

    public List<PoTags> getPo_tags() {
        return po_tags;
    }

    /**
     * These setters store the given list reference without copying, so a caller that later changes
     * that list also changes what this object returns.
     */
    public void setPo_tags(List<PoTags> po_tags) {
        this.po_tags = po_tags;
    }

    public List<AttachEntity> getPo_attaches() {
        return po_attaches;
    }

    public void setPo_attaches(List<AttachEntity> po_attaches) {
        this.po_attaches = po_attaches;
    }

    public List<PoLikesUsers> getPo_like_users() {
        return po_like_users;
    }

    public void setPo_like_users(List<PoLikesUsers> po_like_users) {
        this.po_like_users = po_like_users;
    }

    public List<PoHotRepliesEntity> getPo_hot_replies() {
        return po_hot_replies;
    }

    public void setPo_hot_replies(List<PoHotRepliesEntity> po_hot_replies) {
        this.po_hot_replies = po_hot_replies;
    }

    public List<PoRepliesEntity> getPo_replies() {
        return po_replies;
    }

    public void setPo_replies(List<PoRepliesEntity> po_replies) {
        this.po_replies = po_replies;
    }

    public PoRewarderInfoEntity getPo_reward_info() {
        return po_reward_info;
    }

    public void setPo_reward_info(PoRewarderInfoEntity po_reward_info) {
        this.po_reward_info = po_reward_info;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }


    /**
     * As a static nested class, it can be created without an outer PaiDetailEntity instance and
     * holds no reference to one.
     */
    public static class PoEntity {
        /**
         * The id of the entry itself, distinct from member_id, which identifies the member tied to
         * it.
         */
        private int id;
        private String content;
        private String address;
        /**
         * created_at is a string, so display needs no conversion but ordering needs parsing.
         */
        private String created_at;
        private int member_id;
        private String member_name;
        private String member_icon;
        private int member_gender;
        private String member_level;
        /**
         * is_follow, is_collected and is_liked are int flags, each 0 on a fresh object.
         */
        private int is_follow;
        private int is_collected;
        private int is_liked;
        /**
         * The counters are plain ints. Updating one after a local action, for example
         * setLike_num(getLike_num() + 1) turning 12 into 13, is left to the caller.
         */
        private int like_num;
        private int reply_num;
        /**
         * view_num is set like the other counters, and no method here changes it on its own.
         */
        private int view_num;

        public PoEntity() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public String getMember_name() {
            return member_name;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }

        public String getMember_icon() {
            return member_icon;
        }

        public void setMember_icon(String member_icon) {
            this.member_icon = member_icon;
        }

        public int getMember_gender() {
            return member_gender;
        }

        public void setMember_gender(int member_gender) {
            this.member_gender = member_gender;
        }

        public String getMember_level() {
            return member_level;
        }

        public void setMember_level(String member_level) {
            this.member_level = member_level;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getIs_collected() {
            return is_collected;
        }

        public void setIs_collected(int is_collected) {
            this.is_collected = is_collected;
        }

        public int getIs_liked() {
            return is_liked;
        }

        /**
         * Setting is_liked does not touch like_num, so a caller that toggles the flag must adjust
         * the count separately.
         */
        public void setIs_liked(int is_liked) {
            this.is_liked = is_liked;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getReply_num() {
            return reply_num;
        }

        public void setReply_num(int reply_num) {
            this.reply_num = reply_num;
        }

        public int getView_num() {
            return view_num;
        }

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }
    }
}
