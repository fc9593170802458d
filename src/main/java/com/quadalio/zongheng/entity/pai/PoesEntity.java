/*
 * Models one post in a feed: its id, text, address, like and reply counts, the author's id, name,
 * icon, level and gender, creation time, whether the viewer liked it, its tags, attachments, share
 * data, and lists of liking users and replies. Two nested static classes describe the liking user
 * and short reply entries kept inside the post. Getters and setters move each value unchanged,
 * except the two list getters, which create an empty list on first read.
 */
package com.quadalio.zongheng.entity.pai;

import com.quadalio.zongheng.entity.AttachEntity;
import com.quadalio.zongheng.entity.ShareEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体类
 */
public class PoesEntity {
    private int po_id;
    private String po_content;
    private String po_address;
    /**
     * po_likes and po_replies are stored counts, not sizes of like_user or replies; setting a list
     * or is_liked leaves them as they were.
     */
    private int po_likes;
    private int po_replies;
    private int member_id;
    private String member_name;
    private String member_icon;
    private String member_level;
    // 0:girl 1:boy
    private int member_gender;
    private String created_at;
    // 0:未喜欢 1:已喜欢
    private int is_liked;
    private List<PoTags> po_tags;
    private List<AttachEntity> attach;
    private List<LikeUserEntity> like_user;
    private List<RepliesEntity> replies;
    private ShareEntity share;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getPo_id() {
        return po_id;
    }

    public void setPo_id(int po_id) {
        this.po_id = po_id;
    }

    public String getPo_content() {
        return po_content;
    }

    public void setPo_content(String po_content) {
        this.po_content = po_content;
    }

    public String getPo_address() {
        return po_address;
    }

    public void setPo_address(String po_address) {
        this.po_address = po_address;
    }

    public int getPo_likes() {
        return po_likes;
    }

    public void setPo_likes(int po_likes) {
        this.po_likes = po_likes;
    }

    public int getPo_replies() {
        return po_replies;
    }

    public void setPo_replies(int po_replies) {
        this.po_replies = po_replies;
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

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }

    public int getMember_gender() {
        return member_gender;
    }

    public void setMember_gender(int member_gender) {
        this.member_gender = member_gender;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    /**
     * Unlike like_user and replies, attach and po_tags have no fallback and return null when never
     * set.
     */
    public List<AttachEntity> getAttach() {
        return attach;
    }

    public void setAttach(List<AttachEntity> attach) {
        this.attach = attach;
    }

    public List<PoTags> getPo_tags() {
        return po_tags;
    }

    public void setPo_tags(List<PoTags> po_tags) {
        this.po_tags = po_tags;
    }

    public List<LikeUserEntity> getLike_user() {
        // Creates and keeps an empty ArrayList when the field is null, so the result is never null
        // and later calls return that same list. Example: on a fresh entity, calling add on the
        // result makes a following getLike_user().size() return 1.
        if (like_user == null) {
            like_user = new ArrayList<>();
        }
        return like_user;
    }

    /**
     * Null is accepted here; the next getLike_user call replaces it with a new empty list.
     */
    public void setLike_user(List<LikeUserEntity> like_user) {
        this.like_user = like_user;
    }

    public List<RepliesEntity> getReplies() {
        // Uses the same lazy empty list as getLike_user, so a post with no replies still yields a
        // list that can be iterated or appended to.
        if (replies == null) {
            replies = new ArrayList<>();
        }
        return replies;
    }

    public void setReplies(List<RepliesEntity> replies) {
        this.replies = replies;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    /**
     * Short reply entry stored inside a post, holding only ids, names and text; unlike
     * PoRepliesEntity it has no icon, gender, level, like or ownership fields.
     */
    public static class RepliesEntity {
        private int id;
        private int member_id;
        private String member_name;
        private int reply_member_id;
        private String reply_member_name;
        private String content;

        /**
         * The int and String parameters alternate, so arguments must follow exactly this order to
         * land in the matching fields.
         */
        public RepliesEntity(int id, int member_id, String member_name, int reply_member_id,
                             String reply_member_name, String content) {
            this.id = id;
            this.member_id = member_id;
            this.member_name = member_name;
            this.reply_member_id = reply_member_id;
            this.reply_member_name = reply_member_name;
            this.content = content;
        }

        public RepliesEntity() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getReply_member_id() {
            return reply_member_id;
        }

        public void setReply_member_id(int reply_member_id) {
            this.reply_member_id = reply_member_id;
        }

        public String getReply_member_name() {
            return reply_member_name;
        }

        public void setReply_member_name(String reply_member_name) {
            this.reply_member_name = reply_member_name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }

    /**
     * Liking user entry whose accessors use the names uid, username and icon while its fields are
     * member_id, member_name and member_icon, so bean-style access sees the short names.
     */
    public static class LikeUserEntity {
        private int member_id;
        private String member_name;
        private String member_icon;

        /**
         * @return uid 获取点赞用户id
         */
        public int getUid() {
            return member_id;
        }

        public void setUid(int member_id) {
            this.member_id = member_id;
        }

        /**
         * 获得点赞用户用户名
         *
         * @return 用户名
         */
        public String getUsername() {
            return member_name;
        }

        public void setUsername(String member_name) {
            this.member_name = member_name;
        }

        /**
         * 获得点赞用户头像
         *
         * @return 头像地址
         */
        public String getIcon() {
            return member_icon;
        }

        public void setIcon(String member_icon) {
            this.member_icon = member_icon;
        }

        /**
         * Takes the id, name and icon in that order and stores them as given.
         */
        public LikeUserEntity(int member_id, String member_name, String member_icon) {
            this.member_id = member_id;
            this.member_name = member_name;
            this.member_icon = member_icon;
        }

        /**
         * Leaves the fields at null or 0 for the setters.
         */
        public LikeUserEntity() {
        }

    }
}
