/*
 * Carries one chat message to be monitored: speaker role, server, channel and text, all optional
 * strings.
 */
package com.pridevio.sdk;

/**
 * A chat line to monitor: who said it, where, and what.
 */
public class XJMonitoringParams {
    private String roleId;

    private String serverId;

    private String chatChannel;

    private String content;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getChatChannel() {
        return chatChannel;
    }

    public void setChatChannel(String chatChannel) {
        this.chatChannel = chatChannel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
