/*
 * Carries the home page data in one object: an int member_authentication, one LicenseInfo, and
 * lists of Cars, News, Pos and Productions. Each of these is a static nested class, so it can be
 * created without an outer instance. Every list stays null until its setter runs, and each getter
 * returns the stored list itself. Only CarsInfos implements Serializable. HomeEntity and its other
 * nested classes do not, so they cannot go through Java serialization as they stand.
 */
package com.quadalio.zongheng.entity.home;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据：我的车、驾驶证、资讯、圈子、商品
 */
public class HomeEntity {
    /**
     * An int flag whose values this class does not set out; it reads 0 until set.
     */
    private int member_authentication;
    /**
     * A single object rather than a list, so at most one LicenseInfo hangs off the home data; it
     * is null until setLicense_info runs.
     */
    private LicenseInfo license_info;
    /**
     * The four lists are independent of each other; their order and size come only from whoever
     * calls the setters.
     */
    private List<Cars> cars;
    private List<News> news;
    private List<Pos> pos;
    private List<Productions> productions;

    public HomeEntity() {
    }

    public int getMember_authentication() {
        return member_authentication;
    }

    public void setMember_authentication(int member_authentication) {
        this.member_authentication = member_authentication;
    }

    public LicenseInfo getLicense_info() {
        return license_info;
    }

    public void setLicense_info(LicenseInfo license_info) {
        this.license_info = license_info;
    }

    public List<Cars> getCars() {
        return cars;
    }

    public void setCars(List<Cars> cars) {
        this.cars = cars;
    }

    public List<News> getNews() {
        return news;
    }

    public void setNews(List<News> news) {
        this.news = news;
    }

    public List<Pos> getPos() {
        return pos;
    }

    public void setPos(List<Pos> pos) {
        this.pos = pos;
    }

    public List<Productions> getProductions() {
        return productions;
    }

    public void setProductions(List<Productions> productions) {
        this.productions = productions;
    }


    /**
     * Three String fields kept under the uppercase names ZT, LJJF and YXQZ; the accessors repeat
     * those names exactly, as getZT, getLJJF and getYXQZ.
     */
    public static class LicenseInfo {
        /**
         * All three are Strings, so any number or date among them stays as text and is not parsed
         * here.
         */
        private String ZT;
        private String LJJF;
        private String YXQZ;

        public LicenseInfo() {
        }

        public String getZT() {
            return ZT;
        }

        public void setZT(String ZT) {
            this.ZT = ZT;
        }

        public String getLJJF() {
            return LJJF;
        }

        public void setLJJF(String LJJF) {
            this.LJJF = LJJF;
        }

        public String getYXQZ() {
            return YXQZ;
        }

        public void setYXQZ(String YXQZ) {
            this.YXQZ = YXQZ;
        }
    }

    /**
     * One car row: plate number, series, logo, two uppercase String fields WFZGS and WFZJE, and a
     * nested CarsInfos with fuller details.
     */
    public static class Cars {
        /**
         * plate_number and series also appear inside CarsInfos; the two copies are separate
         * fields, and nothing here keeps them equal.
         */
        private String plate_number;
        private String series;
        private String logo;
        /**
         * Kept as Strings, so a caller needing numbers from them must parse them first.
         */
        private String WFZGS;
        private String WFZJE;
        /**
         * Null until setInfo runs; Cars itself is not Serializable, but this nested object is, so
         * it can be serialized on its own.
         */
        private CarsInfos info;

        public Cars() {
        }

        public String getPlate_number() {
            return plate_number;
        }

        public void setPlate_number(String plate_number) {
            this.plate_number = plate_number;
        }

        public String getSeries() {
            return series;
        }

        public void setSeries(String series) {
            this.series = series;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getWFZGS() {
            return WFZGS;
        }

        public void setWFZGS(String WFZGS) {
            this.WFZGS = WFZGS;
        }

        public String getWFZJE() {
            return WFZJE;
        }

        public void setWFZJE(String WFZJE) {
            this.WFZJE = WFZJE;
        }

        public CarsInfos getInfo() {
            return info;
        }

        public void setInfo(CarsInfos info) {
            this.info = info;
        }


        /**
         * Detailed car record and the one Serializable nested type in this class. With no explicit
         * serialVersionUID, adding or renaming a field changes the computed id, and copies
         * serialized earlier no longer read back.
         */
        public static class CarsInfos implements Serializable {
            /**
             * source_type is an int, while type and car_type below are Strings; the class defines
             * no values for any of them.
             */
            private int source_type;
            private String type;
            private String car_type;
            /**
             * Prefix and number are separate here, as in WeiZhangJuBaoEntity, and no full plate
             * string is stored.
             */
            private String plate_number_prefix;
            private String plate_number;
            private String engine_code;
            private String series;
            /**
             * An int series id stored beside the series String; nothing in this class checks that
             * the two describe the same series.
             */
            private int car_series_id;
            private int allow_push;

            public CarsInfos() {
            }

            public int getSource_type() {
                return source_type;
            }

            public void setSource_type(int source_type) {
                this.source_type = source_type;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCar_type() {
                return car_type;
            }

            public void setCar_type(String car_type) {
                this.car_type = car_type;
            }

            public String getPlate_number_prefix() {
                return plate_number_prefix;
            }

            public void setPlate_number_prefix(String plate_number_prefix) {
                this.plate_number_prefix = plate_number_prefix;
            }

            public String getPlate_number() {
                return plate_number;
            }

            public void setPlate_number(String plate_number) {
                this.plate_number = plate_number;
            }

            public String getEngine_code() {
                return engine_code;
            }

            public void setEngine_code(String engine_code) {
                this.engine_code = engine_code;
            }

            public String getSeries() {
                return series;
            }

            public void setSeries(String series) {
                this.series = series;
            }

            public int getCar_series_id() {
                return car_series_id;
            }

            public void setCar_series_id(int car_series_id) {
                this.car_series_id = car_series_id;
            }

            public int getAllow_push() {
                return allow_push;
            }

            public void setAllow_push(int allow_push) {
                this.allow_push = allow_push;
            }
        }
    }

    /**
     * One news entry on the home page; need_login and need_authentication are int flags that also
     * appear on NewsItemEntity and SearchNewsEntity.
     */
    public static class News {
        private int id;
        private int type;
        private String title;
        private String author;
        private String reading;
        private String logo;
        /**
         * data_link is held as plain text, with no check on its form.
         */
        private String data_link;
        /**
         * Both flags read 0 until set; the class gives no meaning to 0 or 1.
         */
        private int need_login;
        private int need_authentication;

        public News() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getReading() {
            return reading;
        }

        public void setReading(String reading) {
            this.reading = reading;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getData_link() {
            return data_link;
        }

        public void setData_link(String data_link) {
            this.data_link = data_link;
        }

        public int getNeed_login() {
            return need_login;
        }

        public void setNeed_login(int need_login) {
            this.need_login = need_login;
        }

        public int getNeed_authentication() {
            return need_authentication;
        }

        public void setNeed_authentication(int need_authentication) {
            this.need_authentication = need_authentication;
        }
    }

    /**
     * One Pos entry: po_id and po_logo, the member id, name and icon, and an is_liked int.
     */
    public static class Pos {
        private int po_id;
        private String po_logo;
        private int member_id;
        private String member_name;
        private String member_icon;
        /**
         * Unlike PaiTodayHotEntity, this entry has is_liked but no like count.
         */
        private int is_liked;

        public Pos() {
        }

        public int getPo_id() {
            return po_id;
        }

        public void setPo_id(int po_id) {
            this.po_id = po_id;
        }

        public String getPo_logo() {
            return po_logo;
        }

        public void setPo_logo(String po_logo) {
            this.po_logo = po_logo;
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

        public int getIs_liked() {
            return is_liked;
        }

        public void setIs_liked(int is_liked) {
            this.is_liked = is_liked;
        }
    }

    /**
     * One product entry: title, cost, type, logo and link, all Strings.
     */
    public static class Productions {
        private String title;
        /**
         * cost is text, so any price arithmetic needs parsing first; a null cost means it was
         * never set.
         */
        private String cost;
        private String type;
        private String logo;
        private String link;

        public Productions() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
