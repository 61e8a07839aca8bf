/*
 * Carries one game-data report from the app: dataType picks the event kind from the TYPE_
 * constants, and the other fields describe the server, the role and optional extras such as
 * profession, guild, task and honor details. Callers fill it through setters, or for the task and
 * honor fields by direct assignment to the public fields. buildJsonStr serializes only the server
 * and role identity fields, while toString lists every field. Several optional strings start with
 * placeholder defaults instead of null.
 */
package fusion.lm.means.proxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用层数据传入类
 */
public class FusionUserExtraData {

    /**
     * Values for dataType, from 1 to 8; nothing in this class checks that dataType holds one of
     * them, and an unset dataType stays 0, which matches none.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;
    public static final int TYPE_TASK = 6;        //上传任务信息
    public static final int TYPE_HONOR = 7;    //上传成就信息
    public static final int TYPE_VIP_UP = 8;   //上传VIP值

    /**
     * 上报数据的类型
     */
    private int dataType;

    // Begin 固定参数

    /**
     * 服务器分区的id
     */
    private String serverId;

    /**
     * 当前服务器名称
     */
    private String serverName;

    /**
     * 当前玩家角色的唯一标识
     */
    private String roleId;

    /**
     * 当前玩家角色的名称
     */
    private String roleName;

    /**
     * 当前角色等级
     */
    private int roleLevel;


    // Begin　选填参数

    /**
     * 角色的职业id
     */
    private String professionId;
    /**
     * 角色职业名称
     */
    private String profession = "无";

    /**
     * 角色性别
     */
    private String roleGender = "男";

    /**
     * 角色的战力
     */
    private String power;

    /**
     * 角色VIP等级
     */
    private int vip;

    /**
     * 总付费金额
     */
    private int payTotal;

    /**
     * 当前剩余游戏币（或比率）
     */
    private int remainCoinNum;

    /**
     * 当前角色的绑定余额
     */
    private String banlance = "0";


    /**
     * 角色工会(战队）id
     */
    private String partyId;

    /**
     * 角色工会(战队)名称
     */
    private String partyName = "无";

    /**
     * 工会(战队)角色id
     */
    private int partyRoleId;

    /**
     * 工会(战队)中角色权限
     */
    private String partyRoleName = "无";

    /**
     * Defaults to "无", like profession, partyName and partyRoleName, so an unset value is reported
     * as that placeholder rather than null.
     */
    private String friendShip = "无";

    // 创建角色时间
    private int roleCreateTime;
    // 级别提升的时间
    private int roleLevelUpTime;


    /**
     * 任务ID
     */
    public int task_id;

    /**
     * 任务名称
     */
    public String task_name;
    /**
     * 任务状态
     */
    public int task_status = 1;

    /**
     * 成就ID
     */
    public int honor_id;

    /**
     * 成就名称
     */
    public String honor_name;

    /**
     * Extra key/value pairs; getSpare and setSpare pass the same map instance, so later changes by
     * the caller show through. buildJsonStr does not include it.
     */
    private HashMap<String, String> spare;


    /**
     * Builds a JSON object from exactly five fields: server id and name, role id and name, and
     * role level. The int level is always written, as 0 when unset. A null string value drops its
     * key, so with no serverId set the output has no "serverId" entry.
     */
    public String buildJsonStr() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverId", serverId);
        jsonObject.put("serverName", serverName);
        jsonObject.put("roleId", roleId);
        jsonObject.put("roleName", roleName);
        jsonObject.put("roleLevel", roleLevel);
        return jsonObject.toString();
    }

    /**
     * Returns "0" until set; the balance is kept as a string, unlike int amounts such as payTotal.
     */
    public String getBanlance() {
        return banlance;
    }

    public int getDataType() {
        return dataType;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public String getPower() {
        return power;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessionId() {
        return professionId;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    public int getVip() {
        return vip;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    /**
     * Deprecated int overload that stores the decimal string, so 12 becomes "12"; getPartyId
     * returns a String whichever overload was used.
     */
    @Deprecated
    public void setPartyId(int partyId) {
        this.partyId = String.valueOf(partyId);
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    /**
     * Deprecated int overload; 9000 is stored as "9000", the same value setPower("9000") would
     * store.
     */
    @Deprecated
    public void setPower(int power) {
        this.power = String.valueOf(power);
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

  /**
   * Deprecated int overload; the id is kept as its decimal string, so 3 becomes "3".
   */
  @Deprecated
  public void setProfessionId(int professionId) {
    this.professionId = String.valueOf(professionId);
  }

  public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Deprecated int overload; 7 is stored as "7", matching what buildJsonStr writes for a String
     * id of "7".
     */
    @Deprecated
    public void setServerId(int serverId) {
        this.serverId = String.valueOf(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    /**
     * task_status starts at 1, so a report that never sets it carries 1, not 0.
     */
    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Lists every field under the label UserExtraData for logging, including optional ones that
     * buildJsonStr leaves out.
     */
    @Override
    public String toString() {
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", serverId=" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", power=" + power +
                ", vip=" + vip +
                ", payTotal=" + payTotal +
                ", remainCoinNum=" + remainCoinNum +
                ", banlance='" + banlance + '\'' +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId=" + partyRoleId +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", friendShip='" + friendShip + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", task_id=" + task_id +
                ", task_name='" + task_name + '\'' +
                ", task_status=" + task_status +
                ", honor_id=" + honor_id +
                ", honor_name='" + honor_name + '\'' +
                ", spare=" + spare +
                '}';
    }
}
