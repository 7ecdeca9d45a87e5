package com.norratia.sharing.api.account;

/** A signed-in account of a share target's type. */
public final class ShareAccount {

    private final String name;

    private final String type;

    public ShareAccount(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }
}
