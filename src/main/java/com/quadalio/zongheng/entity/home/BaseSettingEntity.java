/*
 * Bundles settings values: an int flag, a set of URL strings, a notice text and six exam JSON
 * locations. Getters supply defaults when a field is null. The URL strings and the notice fall
 * back to an empty string. The car-series download location and each exam location fall back to a
 * fixed remote address written into the getter. Setters store whatever they receive, so an
 * explicitly set null still yields the default on the next read, while an explicitly set empty
 * string is returned as is.
 */
package com.quadalio.zongheng.entity.home;

/**
 * @Description:基本设置
 */
public class BaseSettingEntity {
    /**
     * The int has no range check, so any value other than the two listed is stored and returned
     * unchanged.
     */
    private int is_identified;// 0 未认证   1 已经认证
    /**
     * Only this field and the six exam fields have non-empty defaults, and each is written in its
     * own getter.
     */
    private String car_series_download_url;
    private String sign_url;// 签到url
    private String gold_center_url;// 金币中心url
    private String gold_rank_url;// 金币排行url
    private String invite_url;// 邀请url
    private String shop_url;// 店铺url
    private String business_list_url;// 商家列表url
    private String mission_url;// 任务url
    private String po_manage_url;// po管理页面url
    private String po_reply_manage_url;// po回复管理页面url
    private String identified_notice;// 认证须知
    /**
     * Each of the six exam fields has its own fixed default in its getter, so changing one default
     * leaves the others untouched.
     */
    private String exam_1_1_json;
    private String exam_1_4_json;
    private String exam_2_1_json;
    private String exam_2_4_json;
    private String exam_3_1_json;
    private String exam_3_4_json;

    public int getIs_identified() {
        return is_identified;
    }

    public void setIs_identified(int is_identified) {
        this.is_identified = is_identified;
    }

    public String getCar_series_download_url() {
        // This checks for null only. An empty string received for this field is returned as empty
        // and is not swapped for the built-in address.
        return car_series_download_url == null ? "https://zongheng-public.oss-cn-hangzhou.aliyuncs.com/car/json/brand.json" : car_series_download_url;
    }

    public void setCar_series_download_url(String car_series_download_url) {
        this.car_series_download_url = car_series_download_url;
    }

    public String getSign_url() {
        // Example: if sign_url was never set, this returns an empty string, so callers must treat
        // an empty result as absent rather than expect null.
        return sign_url == null ? "" : sign_url;
    }

    public void setSign_url(String sign_url) {
        this.sign_url = sign_url;
    }

    public String getGold_center_url() {
        return gold_center_url == null ? "" : gold_center_url;
    }

    public void setGold_center_url(String gold_center_url) {
        this.gold_center_url = gold_center_url;
    }

    public String getGold_rank_url() {
        return gold_rank_url == null ? "" : gold_rank_url;
    }

    public void setGold_rank_url(String gold_rank_url) {
        this.gold_rank_url = gold_rank_url;
    }

    public String getInvite_url() {
        return invite_url == null ? "" : invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public String getShop_url() {
        return shop_url == null ? "" : shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public String getBusiness_list_url() {
        return business_list_url == null ? "" : business_list_url;
    }

    public void setBusiness_list_url(String business_list_url) {
        this.business_list_url = business_list_url;
    }

    public String getMission_url() {
        return mission_url == null ? "" : mission_url;
    }

    public void setMission_url(String mission_url) {
        this.mission_url = mission_url;
    }

    public String getPo_manage_url() {
        return po_manage_url == null ? "" : po_manage_url;
    }

    public void setPo_manage_url(String po_manage_url) {
        this.po_manage_url = po_manage_url;
    }

    public String getPo_reply_manage_url() {
        return po_reply_manage_url == null ? "" : po_reply_manage_url;
    }

    public void setPo_reply_manage_url(String po_reply_manage_url) {
        this.po_reply_manage_url = po_reply_manage_url;
    }

    public String getIdentified_notice() {
        // The notice text follows the same null-to-empty rule as the URL getters above.
        return identified_notice == null ? "" : identified_notice;
    }

    public void setIdentified_notice(String identified_notice) {
        this.identified_notice = identified_notice;
    }

    public String getExam_1_1_json() {
        // Falls back to a fixed remote JSON address when the field is null, so a reader always
        // gets a non-null location to load from.
        return exam_1_1_json == null ? "https://zongheng-public.oss-cn-hangzhou.aliyuncs.com/exam/json/11_exam.json" : exam_1_1_json;
    }

    public void setExam_1_1_json(String exam_1_1_json) {
        this.exam_1_1_json = exam_1_1_json;
    }

    public String getExam_1_4_json() {
        return exam_1_4_json == null ? "https://zongheng-public.oss-cn-hangzhou.aliyuncs.com/exam/json/14_exam.json" : exam_1_4_json;
    }

    public void setExam_1_4_json(String exam_1_4_json) {
        this.exam_1_4_json = exam_1_4_json;
    }

    public String getExam_2_1_json() {
        return exam_2_1_json == null ? "https://zongheng-public.oss-cn-hangzhou.aliyuncs.com/exam/json/21_exam.json" : exam_2_1_json;
    }

    public void setExam_2_1_json(String exam_2_1_json) {
        this.exam_2_1_json = exam_2_1_json;
    }

    public String getExam_2_4_json() {
        return exam_2_4_json == null ? "https://zongheng-public.oss-cn-hangzhou.aliyuncs.com/exam/json/24_exam.json" : exam_2_4_json;
    }

    public void setExam_2_4_json(String exam_2_4_json) {
        this.exam_2_4_json = exam_2_4_json;
    }

    public String getExam_3_1_json() {
        return exam_3_1_json == null ? "https://zongheng-public.oss-cn-hangzhou.aliyuncs.com/exam/json/31_exam.json" : exam_3_1_json;
    }

    public void setExam_3_1_json(String exam_3_1_json) {
        this.exam_3_1_json = exam_3_1_json;
    }

    public String getExam_3_4_json() {
        // This is the last of the six exam getters and follows the same null fallback, with its
        // own address.
        return exam_3_4_json == null ? "https://zongheng-public.oss-cn-hangzhou.aliyuncs.com/exam/json/34_exam.json" : exam_3_4_json;
    }

    public void setExam_3_4_json(String exam_3_4_json) {
        this.exam_3_4_json = exam_3_4_json;
    }
}
