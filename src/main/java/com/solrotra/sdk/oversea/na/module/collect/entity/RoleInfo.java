/*
 * Collects a role's names, ids, level, server, balance, party and two times through setters only,
 * with no getters; toString hands the whole object to Gson.
 */
package com.solrotra.sdk.oversea.na.module.collect.entity;

import com.google.gson.Gson;

/**
 * A game role as reported to the server; its text form is JSON.
 */
public class RoleInfo {

    /**
     * Gson reads these fields by reflection, so each field name is also its key in the JSON;
     * renaming one changes what is sent.
     */
    private String roleName;
    private String roleId;
    private String roleLevel;
    private String serverName;
    private String serverId;
    private String balance;
    private String vip;
    private String partyName;
    private String extra;
    /**
     * Left unset, the two longs stay 0 and are still written as 0.
     */
    private long timeCreate;
    private long timeLevelUp;

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public void setTimeLevelUp(long timeLevelUp) {
        this.timeLevelUp = timeLevelUp;
    }

    @Override
    public String toString() {
        // A default Gson leaves out null fields, so any string never set is missing from the JSON
        // rather than written as null.
        return new Gson().toJson(this);
    }
}
