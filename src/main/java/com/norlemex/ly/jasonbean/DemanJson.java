/*
 * Holds a three-level nested record. The outer object carries an int code, a String msg and one
 * DataEntity. DataEntity wraps a list of DatEntity items, and each item pairs one NeedInfoEntity
 * with a list of FUsersEntity and two strings. Every class only stores values: each setter assigns
 * its argument unchanged and each getter returns it, with no checks, copying or conversion. All
 * nested classes are static, so each level can be built on its own and attached through its
 * parent's setter in any order. Fields that are never set read back as null, 0, 0.0 or false.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 需求变成页面json信息
 */
public class DemanJson {

    /**
     * Null until setData is called. getData returns the same DataEntity object that was stored, so
     * edits made through either reference show up in both.
     */
    private DataEntity data;
    /**
     * An int, so a code that was never set reads as 0 and cannot be told apart from an explicit 0.
     */
    private int code;
    /**
     * Null until set, because no default text is supplied.
     */
    private String msg;

    /**
     * Accepts null and replaces any earlier DataEntity without merging the two.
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
     * Holds the list layer. It is static, so it is created without a DemanJson and linked in
     * afterwards through DemanJson.setData.
     */
    public static class DataEntity {

        /**
         * The list is kept by reference, not copied. Adding to or clearing the list passed to
         * setData also changes what getData returns. A null list stays null rather than becoming
         * empty, so callers must check before iterating.
         */
        private List<DatEntity> data;

        public void setData(List<DatEntity> data) {
            this.data = data;
        }

        public List<DatEntity> getData() {
            return data;
        }

        /**
         * One entry of the list: a single NeedInfoEntity, a list of FUsersEntity and two plain
         * strings, each set and read independently of the others.
         */
        public static class DatEntity {
            private NeedInfoEntity needInfo;
            private String smallName;
            /**
             * Kept as a String, so any text is stored unchanged and no date parsing or format
             * check happens here.
             */
            private String expiry;
            /**
             * Like the list in DataEntity, this is stored by reference and stays null until
             * setFUsers is called.
             */
            private List<FUsersEntity> fUsers;

            /**
             * Stores the reference, so one NeedInfoEntity set on two items shows edits made
             * through either of them.
             */
            public void setNeedInfo(NeedInfoEntity needInfo) {
                this.needInfo = needInfo;
            }

            public void setSmallName(String smallName) {
                this.smallName = smallName;
            }

            public void setExpiry(String expiry) {
                this.expiry = expiry;
            }

            /**
             * The accessor names capitalise both letters of the fUsers prefix, so callers use
             * setFUsers and getFUsers.
             */
            public void setFUsers(List<FUsersEntity> fUsers) {
                this.fUsers = fUsers;
            }

            public NeedInfoEntity getNeedInfo() {
                return needInfo;
            }

            public String getSmallName() {
                return smallName;
            }

            public String getExpiry() {
                return expiry;
            }

            public List<FUsersEntity> getFUsers() {
                return fUsers;
            }

            /**
             * Flat record of one need that mixes int and String fields. createTime,
             * appointmentTime, etime and deadTime are Strings while expiryTime is an int, and the
             * class converts none of them.
             */
            public static class NeedInfoEntity {

                /**
                 * Underscore names such as small_id and user_id carry over into the accessor
                 * names, giving getSmall_id and getUser_id.
                 */
                private int small_id;
                private String createTime;
                /**
                 * An int here, whereas FUsersEntity stores sex as a boolean read through isSex.
                 * Nothing converts values between the two classes.
                 */
                private int sex;
                private String detail;
                private int status;
                private String serviceType;
                private int id;
                /**
                 * Unlike the other time-like fields, this is an int and reads 0 when never set.
                 */
                private int expiryTime;
                private String appointmentTime;
                private String etime;
                private String address;
                /**
                 * Held as a String, unlike FUsersEntity.age, which is an int.
                 */
                private String age;
                private int user_id;
                private String deadTime;

                /**
                 * Like every setter in this class, this accepts any int with no range check, so
                 * setSmall_id(-1) is stored as -1.
                 */
                public void setSmall_id(int small_id) {
                    this.small_id = small_id;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public void setSex(int sex) {
                    this.sex = sex;
                }

                public void setDetail(String detail) {
                    this.detail = detail;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setServiceType(String serviceType) {
                    this.serviceType = serviceType;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setExpiryTime(int expiryTime) {
                    this.expiryTime = expiryTime;
                }

                public void setAppointmentTime(String appointmentTime) {
                    this.appointmentTime = appointmentTime;
                }

                public void setEtime(String etime) {
                    this.etime = etime;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public void setDeadTime(String deadTime) {
                    this.deadTime = deadTime;
                }

                /**
                 * Each getter returns the stored value directly: ints read 0 and Strings read null
                 * when the matching setter was never called.
                 */
                public int getSmall_id() {
                    return small_id;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public int getSex() {
                    return sex;
                }

                public String getDetail() {
                    return detail;
                }

                public int getStatus() {
                    return status;
                }

                public String getServiceType() {
                    return serviceType;
                }

                public int getId() {
                    return id;
                }

                public int getExpiryTime() {
                    return expiryTime;
                }

                public String getAppointmentTime() {
                    return appointmentTime;
                }

                public String getEtime() {
                    return etime;
                }

                public String getAddress() {
                    return address;
                }

                public String getAge() {
                    return age;
                }

                public int getUser_id() {
                    return user_id;
                }

                public String getDeadTime() {
                    return deadTime;
                }
            }

            /**
             * Flat record of one user in the fUsers list, with int, double, boolean and String
             * fields. Nothing links it back to the DatEntity that holds it.
             */
            public static class FUsersEntity {

                /**
                 * The boolean fields sex, type, vip, provide_stay and status are read through
                 * is-prefixed getters such as isSex, not get-prefixed ones. They read false when
                 * unset, the same as an explicit false.
                 */
                private boolean sex;
                /**
                 * The double fields score, longitude and latitude read 0.0 when never set, so an
                 * unset position of 0.0, 0.0 looks the same as a real one.
                 */
                private double score;
                private String last_time;
                private boolean type;
                /**
                 * Stored and returned exactly as given, with no transformation in this class.
                 */
                private String password;
                private int id;
                private boolean vip;
                private int age;
                private String name;
                private String invite_code;
                private double longitude;
                private String edu;
                private boolean provide_stay;
                private String signature;
                private String visitor_logs;
                private int invite_num;
                private String icon;
                private int hongdou;
                private boolean status;
                /**
                 * auth_edu, auth_identity, auth_car, auth_video and is_show are ints, not
                 * booleans, so any int value can be held, not only 0 and 1.
                 */
                private int auth_edu;
                private String visitor_date;
                private int auth_identity;
                private int is_show;
                private String easemob_user_name;
                private int auth_car;
                private String create_time;
                private double latitude;
                private int auth_video;
                private String circle_cover;
                private int visitor_num;
                private String mobile;

                /**
                 * Every setter here overwrites its field with no validation, so when a setter is
                 * called twice the later value wins.
                 */
                public void setSex(boolean sex) {
                    this.sex = sex;
                }

                public void setScore(double score) {
                    this.score = score;
                }

                public void setLast_time(String last_time) {
                    this.last_time = last_time;
                }

                public void setType(boolean type) {
                    this.type = type;
                }

                public void setPassword(String password) {
                    this.password = password;
                }

                public void setId(int id) {
                    this.id = id;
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

                public void setLongitude(double longitude) {
                    this.longitude = longitude;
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

                public void setEasemob_user_name(String easemob_user_name) {
                    this.easemob_user_name = easemob_user_name;
                }

                public void setAuth_car(int auth_car) {
                    this.auth_car = auth_car;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public void setLatitude(double latitude) {
                    this.latitude = latitude;
                }

                public void setAuth_video(int auth_video) {
                    this.auth_video = auth_video;
                }

                public void setCircle_cover(String circle_cover) {
                    this.circle_cover = circle_cover;
                }

                public void setVisitor_num(int visitor_num) {
                    this.visitor_num = visitor_num;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                /**
                 * Getters return fields as stored, and String getters return null when the
                 * matching setter was never called.
                 */
                public boolean isSex() {
                    return sex;
                }

                public double getScore() {
                    return score;
                }

                public String getLast_time() {
                    return last_time;
                }

                public boolean isType() {
                    return type;
                }

                public String getPassword() {
                    return password;
                }

                public int getId() {
                    return id;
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

                public double getLongitude() {
                    return longitude;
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

                public String getEasemob_user_name() {
                    return easemob_user_name;
                }

                public int getAuth_car() {
                    return auth_car;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public double getLatitude() {
                    return latitude;
                }

                public int getAuth_video() {
                    return auth_video;
                }

                public String getCircle_cover() {
                    return circle_cover;
                }

                public int getVisitor_num() {
                    return visitor_num;
                }

                public String getMobile() {
                    return mobile;
                }
            }
        }
    }
}
