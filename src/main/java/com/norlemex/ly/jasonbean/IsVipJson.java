/*
 * Holds a nested, mutable tree of values: a top-level int code and String msg beside a DataEntity,
 * which carries one UserEntity, one UserDetailEntity, several switch strings, a count and two
 * lists. Every class here only stores what its setter receives and returns it from the matching
 * getter, with no checks, defaults or derived values, so whatever fills the tree decides its
 * contents. Callers reach nested values by chaining getters, for example
 * getData().getUser().isVip(). Each object link in such a chain is null until its setter has run,
 * so a chain must check for null at every object step.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class IsVipJson {

    /**
     * Stays null until setData is called; getData returns this same object rather than a copy, so
     * edits made through it change this holder.
     */
    private DataEntity data;
    /**
     * A primitive, so an unset code reads as 0 and cannot be told apart from a 0 that was set on
     * purpose.
     */
    private int code;
    private String msg;

    /**
     * Stores the reference as given; passing null clears the payload, and getData then returns
     * null.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Static nested class, so it can be created on its own with new IsVipJson.DataEntity() without
     * any IsVipJson instance around it.
     */
    public static class DataEntity {

        private UserEntity user;
        private UserDetailEntity userDetail;
        /**
         * The four *_switch fields are kept as raw strings; nothing here parses or compares them,
         * so whatever text is set comes back unchanged and any meaning is up to the caller.
         */
        private String check_switch;
        private String playVideo_switch;
        /**
         * Independent of UserDetailEntity.tradeNum: the two ints are stored and read separately,
         * and nothing copies one into the other, so a caller must choose which one it reads.
         */
        private int tradeNum;
        private String publishVideo_switch;
        private String send_switch;
        /**
         * Both lists are kept by reference, so adding to the list returned by getVideo or
         * getNoticeList changes this DataEntity's own contents; either list is null when never
         * set.
         */
        private List<VideoEntity> video;
        private List<String> noticeList;


        public void setUserDetail(UserDetailEntity userDetail) {
            this.userDetail = userDetail;
        }

        public void setCheck_switch(String check_switch) {
            this.check_switch = check_switch;
        }

        public void setPlayVideo_switch(String playVideo_switch) {
            this.playVideo_switch = playVideo_switch;
        }

        public void setTradeNum(int tradeNum) {
            this.tradeNum = tradeNum;
        }

        public void setPublishVideo_switch(String publishVideo_switch) {
            this.publishVideo_switch = publishVideo_switch;
        }

        public void setSend_switch(String send_switch) {
            this.send_switch = send_switch;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public void setNoticeList(List<String> noticeList) {
            this.noticeList = noticeList;
        }

        /**
         * Stores the list reference itself; a null argument leaves video null, and later changes
         * to the caller's list show through getVideo.
         */
        public void setVideo(List<VideoEntity> video) {
            this.video = video;
        }

        public UserDetailEntity getUserDetail() {
            return userDetail;
        }

        public String getCheck_switch() {
            return check_switch;
        }

        public String getPlayVideo_switch() {
            return playVideo_switch;
        }

        public int getTradeNum() {
            return tradeNum;
        }

        public String getPublishVideo_switch() {
            return publishVideo_switch;
        }

        public String getSend_switch() {
            return send_switch;
        }

        public UserEntity getUser() {
            return user;
        }

        public List<String> getNoticeList() {
            return noticeList;
        }

        public List<VideoEntity> getVideo() {
            return video;
        }


        /**
         * Per-user values. Boolean fields are read through isX getters and the others through
         * getX. Primitive fields keep Java defaults when never set (false, 0, 0.0), so an absent
         * flag reads as false and an absent count reads as 0.
         */
        public static class UserEntity {

            private boolean sex;
            /**
             * score and wallet are doubles, so decimal values are held in binary floating point;
             * for example 0.1 plus 0.2 gives 0.30000000000000004, which matters when a caller adds
             * or compares them.
             */
            private double score;
            private boolean type;
            private double wallet;
            private int id;
            private int is_show;
            private String skill_detail;
            private boolean vip;
            private int age;
            private String name;
            private String invite_code;
            private String edu;
            private boolean provide_stay;
            private String signature;
            private String visitor_logs;
            private String visitor_date;
            /**
             * Typed as Object, so any value can be stored and the getter gives no type
             * information; a caller must test with instanceof before casting, or a
             * ClassCastException follows.
             */
            private Object inWhere;
            private int invite_num;
            private String icon;
            private int hongdou;
            private boolean status;
            private String circle_cover;
            /**
             * The four auth_* fields are plain ints with no range check, so any int that is set is
             * kept and returned as is.
             */
            private int auth_identity;
            private int auth_car;
            private int auth_video;
            private int auth_edu;
            private String mobile;

            public void setSex(boolean sex) {
                this.sex = sex;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public void setType(boolean type) {
                this.type = type;
            }

            public void setWallet(double wallet) {
                this.wallet = wallet;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setSkill_detail(String skill_detail) {
                this.skill_detail = skill_detail;
            }

            public void setVip(boolean vip) {
                this.vip = vip;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setInvite_code(String invite_code) {
                this.invite_code = invite_code;
            }

            public void setEdu(String edu) {
                this.edu = edu;
            }

            public void setProvide_stay(boolean provide_stay) {
                this.provide_stay = provide_stay;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public void setVisitor_logs(String visitor_logs) {
                this.visitor_logs = visitor_logs;
            }

            public void setInWhere(Object inWhere) {
                this.inWhere = inWhere;
            }

            public void setInvite_num(int invite_num) {
                this.invite_num = invite_num;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setHongdou(int hongdou) {
                this.hongdou = hongdou;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }

            public void setAuth_edu(int auth_edu) {
                this.auth_edu = auth_edu;
            }

            public void setVisitor_date(String visitor_date) {
                this.visitor_date = visitor_date;
            }

            public void setAuth_identity(int auth_identity) {
                this.auth_identity = auth_identity;
            }

            public void setIs_show(int is_show) {
                this.is_show = is_show;
            }

            public void setAuth_car(int auth_car) {
                this.auth_car = auth_car;
            }

            public void setAuth_video(int auth_video) {
                this.auth_video = auth_video;
            }

            public void setCircle_cover(String circle_cover) {
                this.circle_cover = circle_cover;
            }

            /**
             * Writes visitor_num, which is declared at the very end of this class; Java lets
             * methods use an instance field declared below them.
             */
            public void setVisitor_num(int visitor_num) {
                this.visitor_num = visitor_num;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            /**
             * Named isSex because the field is a boolean; nothing in this class assigns a meaning
             * to true or false.
             */
            public boolean isSex() {
                return sex;
            }

            public double getScore() {
                return score;
            }

            public boolean isType() {
                return type;
            }

            public double getWallet() {
                return wallet;
            }

            public int getId() {
                return id;
            }

            public String getSkill_detail() {
                return skill_detail;
            }

            public boolean isVip() {
                return vip;
            }

            public int getAge() {
                return age;
            }

            public String getName() {
                return name;
            }

            public String getInvite_code() {
                return invite_code;
            }

            public String getEdu() {
                return edu;
            }

            public boolean isProvide_stay() {
                return provide_stay;
            }

            public String getSignature() {
                return signature;
            }

            public String getVisitor_logs() {
                return visitor_logs;
            }

            public Object getInWhere() {
                return inWhere;
            }

            public int getInvite_num() {
                return invite_num;
            }

            public String getIcon() {
                return icon;
            }

            public int getHongdou() {
                return hongdou;
            }

            public boolean isStatus() {
                return status;
            }

            public int getAuth_edu() {
                return auth_edu;
            }

            public String getVisitor_date() {
                return visitor_date;
            }

            public int getAuth_identity() {
                return auth_identity;
            }

            public int getIs_show() {
                return is_show;
            }

            public int getAuth_car() {
                return auth_car;
            }

            public int getAuth_video() {
                return auth_video;
            }

            public String getCircle_cover() {
                return circle_cover;
            }

            /**
             * Returns 0 until setVisitor_num has been called, like the other int getters here.
             */
            public int getVisitor_num() {
                return visitor_num;
            }

            public String getMobile() {
                return mobile;
            }

            /**
             * Declared after the accessors but behaves like every other field here: it starts at 0
             * and changes only through setVisitor_num.
             */
            private int visitor_num;
        }

        /**
         * Second per-user holder kept beside UserEntity in DataEntity; nothing links the two, so
         * user_id here and UserEntity.id can differ unless whatever fills them sets both alike.
         */
        public static class UserDetailEntity {

            private int user_id;
            private String contact;
            private String explain;
            /**
             * Held as plain text; nothing here parses it, so whatever string is set is returned
             * unchanged, including null.
             */
            private String vip_time;
            /**
             * A String here, while UserEntity.status is a boolean, so the two status values are
             * read differently and cannot be compared directly.
             */
            private String status;
            private String weixin_id;
            /**
             * A double, with the same binary rounding behavior as score and wallet in UserEntity.
             */
            private double service_price;
            private boolean provide_stay;
            private String alipay_id;
            private String min_status;
            /**
             * A separate Object field from UserEntity.inWhere, with the same need for an
             * instanceof check before any cast.
             */
            private Object inWhere;
            private String service_content;
            private int tradeNum;
            /**
             * country, province and city are ints kept beside the countryName, provinceName and
             * cityName strings; nothing keeps an int and its matching name in step, so setting one
             * leaves the other as it was.
             */
            private int country;
            private String countryName;
            private int province;
            private String provinceName;
            private String cityName;
            private int city;
            private String industry;

            /**
             * Accepts any object, including null, and stores it without conversion.
             */
            public void setInWhere(Object inWhere) {
                this.inWhere = inWhere;
            }

            public void setCountryName(String countryName) {
                this.countryName = countryName;
            }

            public void setService_price(double service_price) {
                this.service_price = service_price;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTradeNum(int tradeNum) {
                this.tradeNum = tradeNum;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
            }

            public void setMin_status(String min_status) {
                this.min_status = min_status;
            }

            public void setVip_time(String vip_time) {
                this.vip_time = vip_time;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public void setCountry(int country) {
                this.country = country;
            }

            public void setCity(int city) {
                this.city = city;
            }

            public void setWeixin_id(String weixin_id) {
                this.weixin_id = weixin_id;
            }

            public void setService_content(String service_content) {
                this.service_content = service_content;
            }

            public void setProvince(int province) {
                this.province = province;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public void setIndustry(String industry) {
                this.industry = industry;
            }

            public void setExplain(String explain) {
                this.explain = explain;
            }

            public void setAlipay_id(String alipay_id) {
                this.alipay_id = alipay_id;
            }

            public void setProvide_stay(boolean provide_stay) {
                this.provide_stay = provide_stay;
            }

            public Object getInWhere() {
                return inWhere;
            }

            public String getCountryName() {
                return countryName;
            }

            public double getService_price() {
                return service_price;
            }

            public String getStatus() {
                return status;
            }

            public int getTradeNum() {
                return tradeNum;
            }

            public String getCityName() {
                return cityName;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getMin_status() {
                return min_status;
            }

            public String getVip_time() {
                return vip_time;
            }

            public String getContact() {
                return contact;
            }

            public int getCountry() {
                return country;
            }

            public int getCity() {
                return city;
            }

            public String getWeixin_id() {
                return weixin_id;
            }

            public String getService_content() {
                return service_content;
            }

            public int getProvince() {
                return province;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getIndustry() {
                return industry;
            }

            public String getExplain() {
                return explain;
            }

            public String getAlipay_id() {
                return alipay_id;
            }

            public boolean isProvide_stay() {
                return provide_stay;
            }
        }

        /**
         * One entry of DataEntity.video. It carries its own user_id, and nothing here checks it
         * against the user held in the same DataEntity.
         */
        public static class VideoEntity {

            private int id;
            private String describe;
            /**
             * Kept as a string; no parsing or ordering of these values happens here, so sorting by
             * time needs the caller to parse it first.
             */
            private String create_time;
            private int praise_num;
            private int user_id;
            /**
             * An int here, while UserEntity.type is a boolean, so the same field name holds
             * different types across these classes.
             */
            private int type;
            private String video;

            public void setId(int id) {
                this.id = id;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setPraise_num(int praise_num) {
                this.praise_num = praise_num;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setVideo(String video) {
                this.video = video;
            }

            public int getId() {
                return id;
            }

            public String getDescribe() {
                return describe;
            }

            public String getCreate_time() {
                return create_time;
            }

            public int getPraise_num() {
                return praise_num;
            }

            public int getUser_id() {
                return user_id;
            }

            public int getType() {
                return type;
            }

            public String getVideo() {
                return video;
            }
        }
    }
}
