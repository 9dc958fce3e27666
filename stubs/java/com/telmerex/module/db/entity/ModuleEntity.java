// Stand-in for the host app's module database: one installed view module.
package com.telmerex.module.db.entity;

public class ModuleEntity {
    public String name;
    public String version;

    public ModuleEntity(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
