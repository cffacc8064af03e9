package com.solrotra.sdk.oversea.na.framework.permission;

/**
 * A permission the SDK asks for at init, with the text that explains it.
 */
public class RSPermissionWrapper {

    private final String permission;
    private final String description;

    public RSPermissionWrapper(String permission, String description, String usage, boolean necessary) {
        this.permission = permission;
        this.description = description;
    }

    public String getPermission() {
        return permission;
    }

    public String getDescription() {
        return description;
    }
}
