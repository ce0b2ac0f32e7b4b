/*
 * Setters store values under fixed keys in an insertion-ordered map that toString prints in
 * first-set order; fields never set are left out, and repeating a setter replaces the value.
 */
package com.elang.game.model;

import java.util.LinkedHashMap;

/**
 * Stand-in for the channel SDK's role data (not part of this project): it keeps each field it is
 * given, and prints them for the log.
 */
public class RoleInfos {
    private final LinkedHashMap<String, Object> fields = new LinkedHashMap<>();

    public void setType(int type) { fields.put("type", type); }
    public void setRole_id(String role_id) { fields.put("role_id", role_id); }
    public void setRole_level(String role_level) { fields.put("role_level", role_level); }
    public void setServer_id(String server_id) { fields.put("server_id", server_id); }
    public void setRole_name(String role_name) { fields.put("role_name", role_name); }
    public void setServer_name(String server_name) { fields.put("server_name", server_name); }
    public void setRole_time(String role_time) { fields.put("role_time", role_time); }
    public void setRole_balance(String role_balance) { fields.put("role_balance", role_balance); }
    public void setParty_name(String party_name) { fields.put("party_name", party_name); }
    public void setFriendlist(String friendlist) { fields.put("friendlist", friendlist); }
    public void setParty_id(String party_id) { fields.put("party_id", party_id); }
    public void setParty_roleid(String party_roleid) { fields.put("party_roleid", party_roleid); }
    public void setParty_rolename(String party_rolename) { fields.put("party_rolename", party_rolename); }
    public void setRole_gender(String role_gender) { fields.put("role_gender", role_gender); }
    public void setProfession(String profession) { fields.put("profession", profession); }
    public void setChl_uid(String chl_uid) { fields.put("chl_uid", chl_uid); }
    public void setVip_level(String vip_level) { fields.put("vip_level", vip_level); }
    public void setRole_power(String role_power) { fields.put("role_power", role_power); }
    public void setRoleUpLevelTime(String roleUpLevelTime) { fields.put("roleUpLevelTime", roleUpLevelTime); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
