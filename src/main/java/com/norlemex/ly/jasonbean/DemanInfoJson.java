/*
 * Nested model of a demand-listing reply. The outer code and msg sit beside data, whose own data
 * field holds the listing, so the payload path is getData().getData(). That inner object pairs a
 * need record and a bigName text with its poster's user record and an fUsers list; each list entry
 * carries a user record and a skill record. All state is private, and the getters and setters
 * store and return values unchanged, with no checks or copies. Primitive fields that are never set
 * read as 0 or false, so a missing key can't be told from a real zero.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 文件说明：需求广场依赖对象
 */
public class DemanInfoJson {

    /**
     * code : 0
     */

    private DataEntity data;

    /**
     * Stores the reference as given. If it is null, getData returns null, so callers must check
     * before descending to the inner data.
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

    /**
     * Returns the stored object itself, so changes made through it show in this response.
     */
    public DataEntity getData() {
        return data;
    }

    /**
     * A normal reply's sample shows code 0, the same value an unset int holds, so the two cases
     * look identical here.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }


    private int code;
    private String msg;

    /**
     * Middle wrapper whose only content is a second data field. It makes the listing reachable
     * only through two getData calls.
     */
    public static class DataEntity {
        private DatEntity data;

        public void setData(DatEntity data) {
            this.data = data;
        }

        public DatEntity getData() {
            return data;
        }

        /**
         * Listing body holding need, bigName, user and the fUsers list. Any of these is null when
         * its key never arrived.
         */
        public static class DatEntity {
            /**
             * createTime :
             * sex : 1
             * detail : 每年秋季，北美有上万只大雁在这里栖息。
             * status : 1
             * serviceType : 刺绣
             * id : 1
             * expiryTime : 1
             * appointmentTime : 2016-04-21T00:00:00.000Z
             * etime : 14:00
             * age : 不限
             * user_id : 84
             * deadTime : 2016-04-20T16:00:00.000Z
             */

            private NeedEntity need;
            /**
             * bigName is free text kept beside the need record. NeedEntity itself has serviceType
             * and small_id, but no such name.
             */
            private String bigName;
            /**
             * score : 5
             * last_time :
             * type : true
             * id : 84
             * vip : true
             * age : 24
             * longitude : 1.2015927509976274E302
             * edu : 本科
             * provide_stay : false
             * signature :
             * visitor_logs : null
             * invite_num : 1849999
             * icon : FpKwzBuap9_FggSzQbEv9_0MWPlh?imageView2/0/q/60
             * hongdou : 50
             * status : true
             * auth_edu : 0
             * visitor_date : null
             * auth_identity : 0
             * is_show : 0
             * easemob_user_name :
             * auth_car : 0
             * create_time : 1450329579000
             * latitude : 3.607097350000342E294
             * auth_video : 0
             * circle_cover : null
             * visitor_num : 0
             * sex : true
             */

            private UserEntity user;
            /**
             * weixin_id :
             * distance : 0
             * matchTime : 2016-02-26T16:00:00.000Z
             * skill : {"createTime":"2016-02-25T16:00:00.000Z","detail":"详细介绍","onlinePrice":20,"introduce":null,"serviceType":"银器","id":4,"price":47,"num":1,"time":"不限1","advantage":"特长","small_id":1,"name":"刺绣","address":"地址","user_id":1,"edu":"不限1"}
             */

            private List<FUsersEntity> fUsers;

            /**
             * Replaces the need reference. Passing null clears it, and getNeed then returns null.
             */
            public void setNeed(NeedEntity need) {
                this.need = need;
            }

            public void setBigName(String bigName) {
                this.bigName = bigName;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            /**
             * Keeps the caller's list object itself, so later edits to that list show here too.
             */
            public void setFUsers(List<FUsersEntity> fUsers) {
                this.fUsers = fUsers;
            }

            public NeedEntity getNeed() {
                return need;
            }

            public String getBigName() {
                return bigName;
            }

            public UserEntity getUser() {
                return user;
            }

            /**
             * Returns the stored list directly, which is null if none was set, so check for null
             * before iterating.
             */
            public List<FUsersEntity> getFUsers() {
                return fUsers;
            }

            /**
             * One demand record. Its times are raw strings, never parsed here, and its numeric
             * keys are ints.
             */
            public static class NeedEntity {
                private String createTime;
                /**
                 * sex is an int here but a boolean in UserEntity and FUserEntity, so values from
                 * the two can't be compared directly.
                 */
                private int sex;
                private String detail;
                private int status;
                private String serviceType;
                private int id;
                /**
                 * expiryTime is an int, while deadTime and appointmentTime are strings. Nothing
                 * here converts between them.
                 */
                private int expiryTime;
                private String appointmentTime;
                /**
                 * Held as text, as in the sample's hour-and-minute value, and nothing here parses
                 * it.
                 */
                private String etime;
                private String address;
                /**
                 * age is text here, so it can hold wording rather than a number, as the sample
                 * shows. UserEntity.age is an int.
                 */
                private String age;
                private int user_id;
                private String deadTime;
                /**
                 * small_id has the same key and type as SkillEntity.small_id, so the two can be
                 * compared directly.
                 */
                private int small_id;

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

                public int getSmall_id() {
                    return small_id;
                }

                public String getCreateTime() {
                    return createTime;
                }

                /**
                 * Returns the raw int with no mapping to a label.
                 */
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
             * Full user record of the poster. FUserEntity declares the same 31 fields with the
             * same types, so a newly added key must go into both classes to be kept in both
             * places.
             */
            public static class UserEntity {
                /**
                 * score is a double, so fractional values such as the 4.9 in the FUsersEntity
                 * sample survive.
                 */
                private double score;
                private String last_time;
                private boolean type;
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
                /**
                 * visitor_logs is typed Object because the samples only show null. A caller must
                 * check the runtime type before casting. The same applies to visitor_date and
                 * circle_cover.
                 */
                private Object visitor_logs;
                private int invite_num;
                private String icon;
                private int hongdou;
                private boolean status;
                /**
                 * The auth_ fields are ints, not booleans, so they can carry values beyond 0 and
                 * 1, as the 5 in the FUsersEntity sample shows.
                 */
                private int auth_edu;
                private Object visitor_date;
                private int auth_identity;
                private int is_show;
                private String easemob_user_name;
                private int auth_car;
                /**
                 * create_time is a string although the sample shows a bare number. Parse it before
                 * ordering, since as text "9" sorts after "10".
                 */
                private String create_time;
                private double latitude;
                private int auth_video;
                private Object circle_cover;
                private int visitor_num;
                private String mobile;
                private boolean sex;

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

                public void setVisitor_logs(Object visitor_logs) {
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

                public void setVisitor_date(Object visitor_date) {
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

                public void setCircle_cover(Object circle_cover) {
                    this.circle_cover = circle_cover;
                }

                public void setVisitor_num(int visitor_num) {
                    this.visitor_num = visitor_num;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public void setSex(boolean sex) {
                    this.sex = sex;
                }

                public double getScore() {
                    return score;
                }

                public String getLast_time() {
                    return last_time;
                }

                /**
                 * Boolean getters use the is prefix, so the accessor for type is isType rather
                 * than getType. The same holds for vip, provide_stay, status and sex.
                 */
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

                public Object getVisitor_logs() {
                    return visitor_logs;
                }

                public int getInvite_num() {
                    return invite_num;
                }

                /**
                 * In the sample the value has no host part, and nothing here prepends one such as
                 * QJ.PICPREFIX.
                 */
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

                public Object getVisitor_date() {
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

                public Object getCircle_cover() {
                    return circle_cover;
                }

                public int getVisitor_num() {
                    return visitor_num;
                }

                public String getMobile() {
                    return mobile;
                }

                public boolean isSex() {
                    return sex;
                }
            }

            /**
             * One entry of the fUsers list: a user record in fUser, a skill record in skill, plus
             * distance, matchTime and two id strings.
             */
            public static class FUsersEntity {
                private String weixin_id;
                /**
                 * score : 4.9
                 * last_time :
                 * type : false
                 * id : 4
                 * vip : true
                 * age : 24
                 * longitude : 1.134902618077701E302
                 * edu : 高中
                 * provide_stay : true
                 * signature :
                 * visitor_logs : null
                 * invite_num : 1849999
                 * icon : FmJRadWvdkNwTuHUcU8HWTlP2bDp?imageView2/0/q/60
                 * hongdou : 50
                 * status : true
                 * auth_edu : 5
                 * visitor_date : null
                 * auth_identity : 0
                 * is_show : 0
                 * easemob_user_name :
                 * auth_car : 0
                 * create_time : 1449913464000
                 * latitude : 3.2343843649395707E295
                 * auth_video : 0
                 * circle_cover : null
                 * visitor_num : 0
                 * sex : true
                 */

                private FUserEntity fUser;
                private String alipay_id;
                /**
                 * distance is a double, so fractions are kept. It reads 0.0 both when absent and
                 * when the sample sends 0.
                 */
                private double distance;
                private String matchTime;
                /**
                 * createTime : 2016-02-25T16:00:00.000Z
                 * detail : 详细介绍
                 * onlinePrice : 20
                 * introduce : null
                 * serviceType : 银器
                 * id : 4
                 * price : 47
                 * num : 1
                 * time : 不限1
                 * advantage : 特长
                 * small_id : 1
                 * name : 刺绣
                 * address : 地址
                 * user_id : 1
                 * edu : 不限1
                 */

                private SkillEntity skill;

                public void setWeixin_id(String weixin_id) {
                    this.weixin_id = weixin_id;
                }

                public void setFUser(FUserEntity fUser) {
                    this.fUser = fUser;
                }

                public void setDistance(double distance) {
                    this.distance = distance;
                }

                public void setSkill(SkillEntity skill) {
                    this.skill = skill;
                }

                public void setAlipay_id(String alipay_id) {
                    this.alipay_id = alipay_id;
                }

                public void setMatchTime(String matchTime) {
                    this.matchTime = matchTime;
                }

                public String getWeixin_id() {
                    return weixin_id;
                }

                public FUserEntity getFUser() {
                    return fUser;
                }

                public double getDistance() {
                    return distance;
                }

                /**
                 * Returns null when no skill was set, so check before reading its prices.
                 */
                public SkillEntity getSkill() {
                    return skill;
                }

                public String getAlipay_id() {
                    return alipay_id;
                }

                /**
                 * Returns the raw text. Callers parse it if they need to compare times.
                 */
                public String getMatchTime() {
                    return matchTime;
                }

                /**
                 * Same fields and types as UserEntity, but a distinct class, so an instance of one
                 * can't be passed where the other is expected.
                 */
                public static class FUserEntity {
                    private double score;
                    private String last_time;
                    private boolean type;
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
                    private Object visitor_logs;
                    private int invite_num;
                    private String icon;
                    private int hongdou;
                    private boolean status;
                    private int auth_edu;
                    private Object visitor_date;
                    private int auth_identity;
                    private int is_show;
                    private String easemob_user_name;
                    private int auth_car;
                    private String create_time;
                    private double latitude;
                    private int auth_video;
                    private Object circle_cover;
                    private int visitor_num;
                    private String mobile;
                    private boolean sex;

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

                    public void setVisitor_logs(Object visitor_logs) {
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

                    public void setVisitor_date(Object visitor_date) {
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

                    public void setCircle_cover(Object circle_cover) {
                        this.circle_cover = circle_cover;
                    }

                    public void setVisitor_num(int visitor_num) {
                        this.visitor_num = visitor_num;
                    }

                    public void setMobile(String mobile) {
                        this.mobile = mobile;
                    }

                    public void setSex(boolean sex) {
                        this.sex = sex;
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

                    public Object getVisitor_logs() {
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

                    public Object getVisitor_date() {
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

                    public Object getCircle_cover() {
                        return circle_cover;
                    }

                    public int getVisitor_num() {
                        return visitor_num;
                    }

                    public String getMobile() {
                        return mobile;
                    }

                    public boolean isSex() {
                        return sex;
                    }
                }

                /**
                 * One skill offer. Prices and counts are ints, while time and edu are free text,
                 * as the sample's wording shows.
                 */
                public static class SkillEntity {
                    private String createTime;
                    private String detail;
                    /**
                     * onlinePrice and price are separate ints, so only whole amounts fit. Nothing
                     * here relates the two; the sample pairs 20 with 47.
                     */
                    private int onlinePrice;
                    /**
                     * introduce is typed Object because the sample only shows null, so check the
                     * type before casting.
                     */
                    private Object introduce;
                    private String serviceType;
                    private int id;
                    private int price;
                    private int num;
                    private String time;
                    private String advantage;
                    private int small_id;
                    private String name;
                    private String address;
                    private int user_id;
                    private String edu;

                    public void setSmall_id(int small_id) {
                        this.small_id = small_id;
                    }

                    public void setCreateTime(String createTime) {
                        this.createTime = createTime;
                    }

                    public void setDetail(String detail) {
                        this.detail = detail;
                    }

                    public void setOnlinePrice(int onlinePrice) {
                        this.onlinePrice = onlinePrice;
                    }

                    public void setIntroduce(Object introduce) {
                        this.introduce = introduce;
                    }

                    public void setServiceType(String serviceType) {
                        this.serviceType = serviceType;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setPrice(int price) {
                        this.price = price;
                    }

                    public void setNum(int num) {
                        this.num = num;
                    }

                    public void setTime(String time) {
                        this.time = time;
                    }

                    public void setAdvantage(String advantage) {
                        this.advantage = advantage;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setAddress(String address) {
                        this.address = address;
                    }

                    public void setUser_id(int user_id) {
                        this.user_id = user_id;
                    }

                    public void setEdu(String edu) {
                        this.edu = edu;
                    }

                    public int getSmall_id() {
                        return small_id;
                    }

                    public String getCreateTime() {
                        return createTime;
                    }

                    public String getDetail() {
                        return detail;
                    }

                    /**
                     * Returns 0 both for an absent key and for a real zero price.
                     */
                    public int getOnlinePrice() {
                        return onlinePrice;
                    }

                    public Object getIntroduce() {
                        return introduce;
                    }

                    public String getServiceType() {
                        return serviceType;
                    }

                    public int getId() {
                        return id;
                    }

                    public int getPrice() {
                        return price;
                    }

                    public int getNum() {
                        return num;
                    }

                    public String getTime() {
                        return time;
                    }

                    public String getAdvantage() {
                        return advantage;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getAddress() {
                        return address;
                    }

                    public int getUser_id() {
                        return user_id;
                    }

                    /**
                     * edu is text here, as in both user records, so values compare only as
                     * strings.
                     */
                    public String getEdu() {
                        return edu;
                    }
                }
            }
        }
    }
}
