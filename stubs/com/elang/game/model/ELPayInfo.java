/*
 * Setters store values under fixed keys in an insertion-ordered map that toString prints in
 * first-set order; repeating a setter replaces the value in place.
 */
package com.elang.game.model;

import java.util.LinkedHashMap;

/**
 * Stand-in for the channel SDK's payment order (not part of this project): it keeps each field it
 * is given, and prints them for the log.
 */
public class ELPayInfo {
    private final LinkedHashMap<String, Object> fields = new LinkedHashMap<>();

    public void setServer_id(String server_id) { fields.put("server_id", server_id); }
    public void setCp_orderid(String cp_orderid) { fields.put("cp_orderid", cp_orderid); }
    public void setAmount(float amount) { fields.put("amount", amount); }
    public void setRole_id(String role_id) { fields.put("role_id", role_id); }
    public void setRole_name(String role_name) { fields.put("role_name", role_name); }
    public void setServer_name(String server_name) { fields.put("server_name", server_name); }
    public void setRole_balance(String role_balance) { fields.put("role_balance", role_balance); }
    public void setRole_level(String role_level) { fields.put("role_level", role_level); }
    public void setVip_level(String vip_level) { fields.put("vip_level", vip_level); }
    public void setParty_name(String party_name) { fields.put("party_name", party_name); }
    public void setCoin(int coin) { fields.put("coin", coin); }
    public void setGoods_id(String goods_id) { fields.put("goods_id", goods_id); }
    public void setGoods_name(String goods_name) { fields.put("goods_name", goods_name); }
    public void setGoods_num(String goods_num) { fields.put("goods_num", goods_num); }
    public void setGoods_desc(String goods_desc) { fields.put("goods_desc", goods_desc); }
    public void setExtra(String extra) { fields.put("extra", extra); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
