/*
 * Stand-in for the Xiaomi game center SDK's RoleData (not the real SDK): the role the game reports.
 */
package com.xiaomi.gamecenter.sdk;

public class RoleData {
    public String roleId, roleName, level, zoneId, zoneName, serverId, serverName;

    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setLevel(String level) { this.level = level; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
}
