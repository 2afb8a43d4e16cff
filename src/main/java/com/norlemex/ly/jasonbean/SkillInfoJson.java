/*
 * Maps a skill detail reply through three nested inner classes, so the skill sits at
 * data.data.skill and its category name at data.data.bigName. Every SkillInfo field is a String,
 * including price, onlinePrice and serviceType, so the service mode arrives as text such as "1"
 * and prices need parsing before use.
 */
package com.norlemex.ly.jasonbean;

public class SkillInfoJson {

    /** 200:获取成功 */
    public int code;

    public class Data
    {

        public class Dat
        {

            public class SkillInfo
            {
                /** 此技能ID*/
                public String id;
                /** 此技能用户的ID*/
                public String user_id;
                /** 此技能名字*/
                public String name;
                /** 线上价格或次数*/
                public String num;
                public String price;
                /** 学历证明*/
                public String edu;
                /** 服务时间*/
                public String time;
                /** 服务方式(0都提供 1线下 2线上)*/
                public String serviceType;
                /** 内容描述*/
                public String detail;
                /** 才能特长描述*/
                public String advantage;
                /** 服务地址*/
                public String address;
                /** 线上价格（如果白嫖就写0）*/
                public String onlinePrice;
                public String createTime;
            }

            /** 技能大类 */
            public String bigName;
            public SkillInfo skill;
        }

        public Dat data;


    }

    public String msg;
    public Data data;


}
