/*
 * Holds a two-branch nested record. The outer object carries an int code, a String msg and one
 * DataEntity, which holds a TradeEntity and a PayEntity side by side, and TradeEntity nests one
 * BuyerEntity. Every class only stores values: each setter assigns its argument unchanged and each
 * getter returns it, with no checks, copying or conversion. The static nested classes can be built
 * separately and joined through the parent setters in any order. Fields that are never set read
 * null, 0, 0.0 or false.
 */
package com.norlemex.ly.jasonbean;

public class InviteOrderJson {

    /**
     * Null until setData is called. getData returns the same object that was set, so edits made
     * through either reference are shared.
     */
    private DataEntity data;
    /**
     * Reads 0 when never set, the same as an explicit 0.
     */
    private int code;
    /**
     * Null until set, because no default text is supplied.
     */
    private String msg;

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
     * Groups the two branches. trade and pay are set independently, so either may be null while
     * the other is present.
     */
    public static class DataEntity {

        private TradeEntity trade;
        /**
         * This pay field is a PayEntity, while TradeEntity has its own int field also named pay.
         * The two share a name but not a type or a value, and setting one leaves the other
         * untouched.
         */
        private PayEntity pay;

        public void setTrade(TradeEntity trade) {
            this.trade = trade;
        }

        public void setPay(PayEntity pay) {
            this.pay = pay;
        }

        public TradeEntity getTrade() {
            return trade;
        }

        public PayEntity getPay() {
            return pay;
        }

        /**
         * Flat record of one trade that mixes int, double, String and Object fields and nests one
         * BuyerEntity.
         */
        public static class TradeEntity {

            /**
             * refund_no, evaluation and refund_reason are typed Object, so any value can be
             * stored, including a String, a number or null. Readers must check the runtime type
             * before casting.
             */
            private Object refund_no;
            /**
             * begin_time, end_time, create_time and update_time are Strings stored without
             * parsing, so nothing enforces that begin_time comes before end_time.
             */
            private String begin_time;
            private int status;
            private String create_ip;
            private String out_order_no;
            /**
             * seller is kept as a plain int, while buyer is a full BuyerEntity object.
             */
            private int seller;
            private String order_no;
            private Object evaluation;
            /**
             * amount is a double, while PayEntity.total_fee is a String. Nothing here converts
             * between them or checks that they match.
             */
            private double amount;
            private String content;
            private int id;
            private String update_time;
            private String end_time;
            /**
             * Stored by reference, so changes made to the BuyerEntity after setBuyer are visible
             * through getBuyer.
             */
            private BuyerEntity buyer;
            private String create_time;
            /**
             * channel, status and pay are plain ints with no range check, and each reads 0 when
             * unset.
             */
            private int channel;
            private int pay;
            private Object refund_reason;

            /**
             * Every setter in TradeEntity overwrites its field with the argument as given. Passing
             * null to an Object or String setter clears that field.
             */
            public void setRefund_no(Object refund_no) {
                this.refund_no = refund_no;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setCreate_ip(String create_ip) {
                this.create_ip = create_ip;
            }

            public void setOut_order_no(String out_order_no) {
                this.out_order_no = out_order_no;
            }

            public void setSeller(int seller) {
                this.seller = seller;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public void setEvaluation(Object evaluation) {
                this.evaluation = evaluation;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public void setBuyer(BuyerEntity buyer) {
                this.buyer = buyer;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            /**
             * Takes an int, unlike DataEntity.setPay, which takes a PayEntity.
             */
            public void setPay(int pay) {
                this.pay = pay;
            }

            public void setRefund_reason(Object refund_reason) {
                this.refund_reason = refund_reason;
            }

            /**
             * Returns Object, so callers must cast. The value stored by setRefund_no comes back as
             * the same object.
             */
            public Object getRefund_no() {
                return refund_no;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public int getStatus() {
                return status;
            }

            public String getCreate_ip() {
                return create_ip;
            }

            public String getOut_order_no() {
                return out_order_no;
            }

            public int getSeller() {
                return seller;
            }

            public String getOrder_no() {
                return order_no;
            }

            public Object getEvaluation() {
                return evaluation;
            }

            public double getAmount() {
                return amount;
            }

            public String getContent() {
                return content;
            }

            public int getId() {
                return id;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public BuyerEntity getBuyer() {
                return buyer;
            }

            public String getCreate_time() {
                return create_time;
            }

            public int getChannel() {
                return channel;
            }

            public int getPay() {
                return pay;
            }

            public Object getRefund_reason() {
                return refund_reason;
            }

            /**
             * Flat record of the buyer. It has the same field names as DemanJson's FUsersEntity,
             * but circle_cover is typed Object here instead of String. The classes are unrelated
             * types, so values move between them only by copying fields one by one.
             */
            public static class BuyerEntity {

                private int age;
                private int auth_car;
                private int auth_edu;
                private int auth_identity;
                private int auth_video;
                /**
                 * Typed Object, so it can hold any value, and getCircle_cover returns it uncast.
                 */
                private Object circle_cover;
                private String create_time;
                private String easemob_user_name;
                private String edu;
                private int hongdou;
                private String icon;
                private int id;
                private String invite_code;
                private int invite_num;
                private int is_show;
                private String last_time;
                /**
                 * latitude and longitude are doubles that default to 0.0, so an unset position
                 * cannot be told apart from 0.0, 0.0.
                 */
                private double latitude;
                private double longitude;
                private String mobile;
                private String name;
                private String password;
                private boolean provide_stay;
                private double score;
                /**
                 * The booleans sex, provide_stay, status, type and vip use is-prefixed getters.
                 * Each reads false when unset, the same as an explicit false.
                 */
                private boolean sex;
                private String signature;
                private boolean status;
                private boolean type;
                private String visitor_date;
                private String visitor_logs;
                private boolean vip;
                private int visitor_num;

                /**
                 * No setter in BuyerEntity checks its argument. For example, setAge(-1) is stored
                 * and getAge then returns -1.
                 */
                public void setAge(int age) {
                    this.age = age;
                }

                public void setAuth_car(int auth_car) {
                    this.auth_car = auth_car;
                }

                public void setAuth_edu(int auth_edu) {
                    this.auth_edu = auth_edu;
                }

                public void setAuth_identity(int auth_identity) {
                    this.auth_identity = auth_identity;
                }

                public void setAuth_video(int auth_video) {
                    this.auth_video = auth_video;
                }

                public void setCircle_cover(Object circle_cover) {
                    this.circle_cover = circle_cover;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public void setEasemob_user_name(String easemob_user_name) {
                    this.easemob_user_name = easemob_user_name;
                }

                public void setEdu(String edu) {
                    this.edu = edu;
                }

                public void setHongdou(int hongdou) {
                    this.hongdou = hongdou;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setInvite_code(String invite_code) {
                    this.invite_code = invite_code;
                }

                public void setInvite_num(int invite_num) {
                    this.invite_num = invite_num;
                }

                public void setIs_show(int is_show) {
                    this.is_show = is_show;
                }

                public void setLast_time(String last_time) {
                    this.last_time = last_time;
                }

                public void setLatitude(double latitude) {
                    this.latitude = latitude;
                }

                public void setLongitude(double longitude) {
                    this.longitude = longitude;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPassword(String password) {
                    this.password = password;
                }

                public void setProvide_stay(boolean provide_stay) {
                    this.provide_stay = provide_stay;
                }

                public void setScore(double score) {
                    this.score = score;
                }

                public void setSex(boolean sex) {
                    this.sex = sex;
                }

                public void setSignature(String signature) {
                    this.signature = signature;
                }

                public void setStatus(boolean status) {
                    this.status = status;
                }

                public void setType(boolean type) {
                    this.type = type;
                }

                public void setVisitor_date(String visitor_date) {
                    this.visitor_date = visitor_date;
                }

                public void setVisitor_logs(String visitor_logs) {
                    this.visitor_logs = visitor_logs;
                }

                public void setVip(boolean vip) {
                    this.vip = vip;
                }

                public void setVisitor_num(int visitor_num) {
                    this.visitor_num = visitor_num;
                }

                /**
                 * Getters return stored values directly, and String getters return null if the
                 * matching setter was never called.
                 */
                public int getAge() {
                    return age;
                }

                public int getAuth_car() {
                    return auth_car;
                }

                public int getAuth_edu() {
                    return auth_edu;
                }

                public int getAuth_identity() {
                    return auth_identity;
                }

                public int getAuth_video() {
                    return auth_video;
                }

                public Object getCircle_cover() {
                    return circle_cover;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public String getEasemob_user_name() {
                    return easemob_user_name;
                }

                public String getEdu() {
                    return edu;
                }

                public int getHongdou() {
                    return hongdou;
                }

                public String getIcon() {
                    return icon;
                }

                public int getId() {
                    return id;
                }

                public String getInvite_code() {
                    return invite_code;
                }

                public int getInvite_num() {
                    return invite_num;
                }

                public int getIs_show() {
                    return is_show;
                }

                public String getLast_time() {
                    return last_time;
                }

                public double getLatitude() {
                    return latitude;
                }

                public double getLongitude() {
                    return longitude;
                }

                public String getMobile() {
                    return mobile;
                }

                public String getName() {
                    return name;
                }

                public String getPassword() {
                    return password;
                }

                public boolean isProvide_stay() {
                    return provide_stay;
                }

                public double getScore() {
                    return score;
                }

                public boolean isSex() {
                    return sex;
                }

                public String getSignature() {
                    return signature;
                }

                public boolean isStatus() {
                    return status;
                }

                public boolean isType() {
                    return type;
                }

                public String getVisitor_date() {
                    return visitor_date;
                }

                public String getVisitor_logs() {
                    return visitor_logs;
                }

                public boolean isVip() {
                    return vip;
                }

                public int getVisitor_num() {
                    return visitor_num;
                }
            }
        }

        /**
         * Holds twelve fields, and every one is a String, including total_fee. A fee such as
         * "0.01" is therefore kept as text and is never parsed or rounded here.
         */
        public static class PayEntity {

            /**
             * The leading underscore carries into the accessor names, giving set_input_charset and
             * get_input_charset.
             */
            private String _input_charset;
            private String body;
            private String it_b_pay;
            private String notify_url;
            private String out_trade_no;
            private String partner;
            private String payment_type;
            /**
             * Stored and returned as given, with no encoding or validation in this class.
             */
            private String rsa_key;
            private String seller_id;
            private String service;
            private String subject;
            private String total_fee;

            /**
             * The setters appear in a different order from the fields, but each one assigns only
             * its own field, so the order of calls does not matter.
             */
            public void setBody(String body) {
                this.body = body;
            }

            public void set_input_charset(String _input_charset) {
                this._input_charset = _input_charset;
            }

            public void setIt_b_pay(String it_b_pay) {
                this.it_b_pay = it_b_pay;
            }

            /**
             * Takes the fee as text. For example, setTotal_fee("12.50") stores exactly "12.50",
             * with no check that it is numeric.
             */
            public void setTotal_fee(String total_fee) {
                this.total_fee = total_fee;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public void setNotify_url(String notify_url) {
                this.notify_url = notify_url;
            }

            public void setService(String service) {
                this.service = service;
            }

            public void setSeller_id(String seller_id) {
                this.seller_id = seller_id;
            }

            public void setPartner(String partner) {
                this.partner = partner;
            }

            public void setOut_trade_no(String out_trade_no) {
                this.out_trade_no = out_trade_no;
            }

            public void setPayment_type(String payment_type) {
                this.payment_type = payment_type;
            }

            public void setRsa_key(String rsa_key) {
                this.rsa_key = rsa_key;
            }

            /**
             * Each getter returns its String unchanged, or null when the matching setter was never
             * called.
             */
            public String getBody() {
                return body;
            }

            public String get_input_charset() {
                return _input_charset;
            }

            public String getIt_b_pay() {
                return it_b_pay;
            }

            public String getTotal_fee() {
                return total_fee;
            }

            public String getSubject() {
                return subject;
            }

            public String getNotify_url() {
                return notify_url;
            }

            public String getService() {
                return service;
            }

            public String getSeller_id() {
                return seller_id;
            }

            public String getPartner() {
                return partner;
            }

            public String getOut_trade_no() {
                return out_trade_no;
            }

            public String getPayment_type() {
                return payment_type;
            }

            public String getRsa_key() {
                return rsa_key;
            }
        }
    }
}
