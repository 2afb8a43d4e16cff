/*
 * Holds a three-level tree: LabaJson carries code, msg and a DataEntity, whose only content is a
 * DatEntity holding five sibling entries, horns_0 through horns_4. Each entry pairs two strings
 * with a HornEntity of five ids. Every class only stores what its setter receives and returns it
 * from the matching getter. A value is reached by chaining, as in
 * getData().getData().getHorns_0().getHorn().getUser_id(), and any object link in that chain is
 * null until set. The five entry classes have the same members but are separate types, each with
 * its own nested HornEntity.
 */
package com.norlemex.ly.jasonbean;

public class LabaJson {

    /**
     * Null until setData is called; the entries sit one level further down, in DataEntity's own
     * data field.
     */
    private DataEntity data;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A wrapper with a single field: the outer getData returns this object and this object's
     * getData returns the DatEntity, so both calls are needed to reach any entry.
     */
    public static class DataEntity {

        private DatEntity data;

        public void setData(DatEntity data) {
            this.data = data;
        }

        /**
         * Returns the stored DatEntity, or null if setData was never called, so callers should
         * check before reading an entry.
         */
        public DatEntity getData() {
            return data;
        }

        /**
         * Holds five entries in separate fields rather than a list, so code that visits all of
         * them must call each getter by name, and any of them may be null.
         */
        public static class DatEntity {

            /**
             * Typed as Horns2Entity, so only that class fits here even though Horns1Entity and the
             * others have identical members.
             */
            private Horns2Entity horns_2;
            private Horns1Entity horns_1;
            private Horns0Entity horns_0;
            private Horns4Entity horns_4;
            private Horns3Entity horns_3;

            public void setHorns_2(Horns2Entity horns_2) {
                this.horns_2 = horns_2;
            }

            public void setHorns_1(Horns1Entity horns_1) {
                this.horns_1 = horns_1;
            }

            public void setHorns_0(Horns0Entity horns_0) {
                this.horns_0 = horns_0;
            }

            public void setHorns_4(Horns4Entity horns_4) {
                this.horns_4 = horns_4;
            }

            public void setHorns_3(Horns3Entity horns_3) {
                this.horns_3 = horns_3;
            }

            /**
             * Returns the stored entry or null; no fallback to another entry is made.
             */
            public Horns2Entity getHorns_2() {
                return horns_2;
            }

            public Horns1Entity getHorns_1() {
                return horns_1;
            }

            public Horns0Entity getHorns_0() {
                return horns_0;
            }

            public Horns4Entity getHorns_4() {
                return horns_4;
            }

            public Horns3Entity getHorns_3() {
                return horns_3;
            }

            /**
             * Has the same members as the other four Horns*Entity classes, but they share no
             * supertype besides Object, so a method taking a Horns2Entity cannot be given a
             * Horns1Entity and shared handling has to be written once per class.
             */
            public static class Horns2Entity {

                /**
                 * smallName and userName are plain strings stored and returned as given; nothing
                 * ties them to the ids in horn.
                 */
                private String smallName;
                private String userName;
                private HornEntity horn;

                public void setSmallName(String smallName) {
                    this.smallName = smallName;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

                public void setHorn(HornEntity horn) {
                    this.horn = horn;
                }

                public String getSmallName() {
                    return smallName;
                }

                public String getUserName() {
                    return userName;
                }

                public HornEntity getHorn() {
                    return horn;
                }

                /**
                 * Nested inside Horns2Entity, so its full name is Horns2Entity.HornEntity and it
                 * is a different type from the HornEntity in each sibling class; an instance from
                 * one entry cannot be passed to another entry's setHorn.
                 */
                public static class HornEntity {

                    /**
                     * The int ids default to 0 when never set, so a 0 can mean either an unset
                     * value or a real 0.
                     */
                    private int need_id;
                    private int id;
                    /**
                     * skill_id is a String while the other four ids are ints; comparing it with an
                     * int needs conversion, and Integer.parseInt throws NumberFormatException on
                     * text that is not a number.
                     */
                    private String skill_id;
                    private int user_id;
                    private int small_id;

                    public void setNeed_id(int need_id) {
                        this.need_id = need_id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setSkill_id(String skill_id) {
                        this.skill_id = skill_id;
                    }

                    public void setUser_id(int user_id) {
                        this.user_id = user_id;
                    }

                    public void setSmall_id(int small_id) {
                        this.small_id = small_id;
                    }

                    public int getNeed_id() {
                        return need_id;
                    }

                    public int getId() {
                        return id;
                    }

                    public String getSkill_id() {
                        return skill_id;
                    }

                    public int getUser_id() {
                        return user_id;
                    }

                    public int getSmall_id() {
                        return small_id;
                    }
                }
            }

            /**
             * Built like Horns2Entity and stored in horns_1; a change made to one entry class is
             * not picked up by the others, so member edits must be repeated in all five.
             */
            public static class Horns1Entity {

                private String smallName;
                private String userName;
                private HornEntity horn;

                public void setSmallName(String smallName) {
                    this.smallName = smallName;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

                public void setHorn(HornEntity horn) {
                    this.horn = horn;
                }

                public String getSmallName() {
                    return smallName;
                }

                public String getUserName() {
                    return userName;
                }

                /**
                 * Returns null until setHorn has been called, so reading an id needs a null check
                 * first.
                 */
                public HornEntity getHorn() {
                    return horn;
                }

                /**
                 * Horns1Entity's own HornEntity type; its members mirror the sibling types, but it
                 * cannot be assigned to them.
                 */
                public static class HornEntity {

                    private int need_id;
                    private int id;
                    /**
                     * Returned exactly as set, null included, like skill_id in the sibling entry
                     * classes.
                     */
                    private String skill_id;
                    private int user_id;
                    private int small_id;

                    public void setNeed_id(int need_id) {
                        this.need_id = need_id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setSkill_id(String skill_id) {
                        this.skill_id = skill_id;
                    }

                    public void setUser_id(int user_id) {
                        this.user_id = user_id;
                    }

                    public void setSmall_id(int small_id) {
                        this.small_id = small_id;
                    }

                    public int getNeed_id() {
                        return need_id;
                    }

                    public int getId() {
                        return id;
                    }

                    public String getSkill_id() {
                        return skill_id;
                    }

                    public int getUser_id() {
                        return user_id;
                    }

                    public int getSmall_id() {
                        return small_id;
                    }
                }
            }

            /**
             * Stored in horns_0 and built like the other entries; nothing orders or ranks entries
             * by their number.
             */
            public static class Horns0Entity {

                private String smallName;
                private String userName;
                private HornEntity horn;

                public void setSmallName(String smallName) {
                    this.smallName = smallName;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

                public void setHorn(HornEntity horn) {
                    this.horn = horn;
                }

                public String getSmallName() {
                    return smallName;
                }

                public String getUserName() {
                    return userName;
                }

                public HornEntity getHorn() {
                    return horn;
                }

                /**
                 * Separate type owned by Horns0Entity, so code handling horns_0 ids must name
                 * Horns0Entity.HornEntity explicitly.
                 */
                public static class HornEntity {

                    private int need_id;
                    private int id;
                    private String skill_id;
                    private int user_id;
                    private int small_id;

                    public void setNeed_id(int need_id) {
                        this.need_id = need_id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setSkill_id(String skill_id) {
                        this.skill_id = skill_id;
                    }

                    public void setUser_id(int user_id) {
                        this.user_id = user_id;
                    }

                    public void setSmall_id(int small_id) {
                        this.small_id = small_id;
                    }

                    public int getNeed_id() {
                        return need_id;
                    }

                    public int getId() {
                        return id;
                    }

                    public String getSkill_id() {
                        return skill_id;
                    }

                    public int getUser_id() {
                        return user_id;
                    }

                    public int getSmall_id() {
                        return small_id;
                    }
                }
            }

            /**
             * Stored in horns_4, and independent of the other four entries; setting it leaves them
             * unchanged.
             */
            public static class Horns4Entity {

                private String smallName;
                private String userName;
                private HornEntity horn;

                public void setSmallName(String smallName) {
                    this.smallName = smallName;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

                public void setHorn(HornEntity horn) {
                    this.horn = horn;
                }

                public String getSmallName() {
                    return smallName;
                }

                public String getUserName() {
                    return userName;
                }

                public HornEntity getHorn() {
                    return horn;
                }

                /**
                 * Separate HornEntity type belonging to Horns4Entity, with the same five ids and
                 * the same default of 0 for unset ints.
                 */
                public static class HornEntity {

                    private int need_id;
                    private int id;
                    private String skill_id;
                    private int user_id;
                    private int small_id;

                    public void setNeed_id(int need_id) {
                        this.need_id = need_id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setSkill_id(String skill_id) {
                        this.skill_id = skill_id;
                    }

                    public void setUser_id(int user_id) {
                        this.user_id = user_id;
                    }

                    public void setSmall_id(int small_id) {
                        this.small_id = small_id;
                    }

                    public int getNeed_id() {
                        return need_id;
                    }

                    public int getId() {
                        return id;
                    }

                    public String getSkill_id() {
                        return skill_id;
                    }

                    public int getUser_id() {
                        return user_id;
                    }

                    public int getSmall_id() {
                        return small_id;
                    }
                }
            }

            /**
             * Stored in horns_3, and built the same way as the other four entry classes.
             */
            public static class Horns3Entity {

                private String smallName;
                private String userName;
                private HornEntity horn;

                public void setSmallName(String smallName) {
                    this.smallName = smallName;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

                public void setHorn(HornEntity horn) {
                    this.horn = horn;
                }

                public String getSmallName() {
                    return smallName;
                }

                public String getUserName() {
                    return userName;
                }

                public HornEntity getHorn() {
                    return horn;
                }

                /**
                 * Horns3Entity's own HornEntity; an import of one nested HornEntity does not cover
                 * the others, so each is referred to through its outer class.
                 */
                public static class HornEntity {

                    private int need_id;
                    private int id;
                    private String skill_id;
                    private int user_id;
                    private int small_id;

                    public void setNeed_id(int need_id) {
                        this.need_id = need_id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public void setSkill_id(String skill_id) {
                        this.skill_id = skill_id;
                    }

                    public void setUser_id(int user_id) {
                        this.user_id = user_id;
                    }

                    public void setSmall_id(int small_id) {
                        this.small_id = small_id;
                    }

                    public int getNeed_id() {
                        return need_id;
                    }

                    public int getId() {
                        return id;
                    }

                    public String getSkill_id() {
                        return skill_id;
                    }

                    public int getUser_id() {
                        return user_id;
                    }

                    public int getSmall_id() {
                        return small_id;
                    }
                }
            }
        }
    }
}
