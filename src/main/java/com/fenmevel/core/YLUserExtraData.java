/*
 * Holds the player's role and server as a plain mutable bean; unset strings stay null and the
 * level stays 0.
 */
package com.fenmevel.core;

/**
 * The player's role in the game.
 */
public class YLUserExtraData {
    /**
     * The game's id for the role; roleName is only its display text.
     */
    private String roleId;

    private String roleName;

    private int roleLevel;

    /**
     * Identifies the game server the role lives on; serverName is its display text.
     */
    private String serverId;

    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
