/*
 * Holds one role snapshot as mutable fields that are filled through setters, with no checks or
 * defaults applied. The setters can be called in any order. A field that is never set keeps the
 * Java default, so ints and longs read 0 and strings read null. toString renders every field,
 * which makes the object usable in log lines.
 */
package com.ds.report.statics;

/**
 * A role's data as the game submits it (dataType 2 create role, 3 enter game, 4 level up).
 * com.ds.game.sdk.DsUserExtraData extends this, so the fields live here once and ReportBuilder
 * reads them for the game behaviour report.
 */
public class UserExtraData {
    /**
     * Any int is stored as given, because nothing here checks the value against the known data
     * types.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * The level is kept as text, not a number. A level such as "12" stays a string, so any numeric
     * use has to parse it first.
     */
    private String roleLevel;
    /**
     * Like roleLevel, the money amount is text and is stored exactly as the game passes it.
     */
    private String moneyNum;
    /**
     * The value is stored as given, with no unit conversion or range check. It reads 0 until the
     * setter is called.
     */
    private long roleCreateTime;
    /**
     * The guild fields from here to guildrolename have setters only. Within this class they are
     * read back only through toString.
     */
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private int guildroleid;
    private String guildrolename;
    /**
     * The power value is a long, unlike the text level and money, so a large number fits without
     * parsing.
     */
    private long power;
    /**
     * professionid, professionroleid and professionrolename have setters only. Of the profession
     * fields, only profession has a getter.
     */
    private int professionid;
    private String profession;
    private int professionroleid;
    private String professionrolename;
    /**
     * Gender is free text. No value set is enforced.
     */
    private String gender;
    /**
     * The VIP level reads 0 when the game never sets it.
     */
    private int vip;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public void setGuildroleid(int guildroleid) {
        this.guildroleid = guildroleid;
    }

    public void setGuildrolename(String guildrolename) {
        this.guildrolename = guildrolename;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Strings are joined without quotes, so an unset field and the text "null" print the same.
        // For example, a fresh object prints "UserExtraData{dataType=0, serverID=null, ...,
        // vip=0}".
        return "UserExtraData{" + "dataType=" + dataType + ", "
                + "serverID=" + serverID + ", "
                + "serverName=" + serverName + ", "
                + "roleID=" + roleID + ", "
                + "roleName=" + roleName + ", "
                + "roleLevel=" + roleLevel + ", "
                + "moneyNum=" + moneyNum + ", "
                + "roleCreateTime=" + roleCreateTime + ", "
                + "guildId=" + guildId + ", "
                + "guildName=" + guildName + ", "
                + "guildLevel=" + guildLevel + ", "
                + "guildLeader=" + guildLeader + ", "
                + "guildroleid=" + guildroleid + ", "
                + "guildrolename=" + guildrolename + ", "
                + "power=" + power + ", "
                + "professionid=" + professionid + ", "
                + "profession=" + profession + ", "
                + "professionroleid=" + professionroleid + ", "
                + "professionrolename=" + professionrolename + ", "
                + "gender=" + gender + ", "
                + "vip=" + vip + "}";
    }
}
