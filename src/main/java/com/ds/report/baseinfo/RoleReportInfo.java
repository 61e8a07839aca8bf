/*
 * Setters only, with no getters: addParams reads the private fields by reflection, so renaming a
 * field renames the parameter sent, and a new field is sent as well.
 */
package com.ds.report.baseinfo;

/**
 * A role's state, sent by the game behaviour and pay order reports.
 * ReportService.addParams sends each field as &name=value under its own name.
 */
public class RoleReportInfo {
    private int action_id;
    private String server_id;
    private String server_name;
    /**
     * role_id is an int here, while PayParams keeps roleId as text, so a caller filling this from
     * an order has to convert it.
     */
    private int role_id;
    private String role_name;
    /**
     * Unset int fields are sent as 0, not left empty, so the server cannot tell a real 0 from a
     * missing value.
     */
    private int role_level;
    private int role_sex;
    private String role_career;
    private int vip_level;
    private int fight;
    private int remain_currency;
    /**
     * Both times are longs, sent as plain digits; their unit is whatever the caller passes in.
     */
    private long role_create_time;
    private long action_time;

    public void setAction_id(int action_id) {
        this.action_id = action_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public void setRole_sex(int role_sex) {
        this.role_sex = role_sex;
    }

    public void setRole_career(String role_career) {
        this.role_career = role_career;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public void setFight(int fight) {
        this.fight = fight;
    }

    public void setRemain_currency(int remain_currency) {
        this.remain_currency = remain_currency;
    }

    public void setRole_create_time(long role_create_time) {
        this.role_create_time = role_create_time;
    }

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }
}
