// Stand-in for the host app's module database: one entry of the host registry.
package com.telmerex.module.db.entity;

public class RegEntity {
    public String key;
    public String value;

    public RegEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
