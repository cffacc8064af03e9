package com.solrotra.sdk.oversea.na.framework.permission;

/**
 * A permission the SDK asks for at init, with the text that explains it.
 */
public class RSPermissionWrapper {

    private final String permission;
    private final String description;
    private final String usage;
    private final boolean necessary;

    public RSPermissionWrapper(String permission, String description, String usage, boolean necessary) {
        this.permission = permission;
        this.description = description;
        this.usage = usage;
        this.necessary = necessary;
    }

    public String getPermission() {
        return permission;
    }

    public String getDescription() {
        return description;
    }

    public String getUsage() {
        return usage;
    }

    public boolean isNecessary() {
        return necessary;
    }
}
