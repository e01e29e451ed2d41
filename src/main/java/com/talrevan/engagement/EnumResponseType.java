package com.talrevan.engagement;

/**
 * Result of an HTTP request; the id is the handler message's "what" that ManagerHttpRequest maps back.
 */
enum EnumResponseType {
    FAILED(0, false),
    FAILED_WITH_EXCEPTION(1, false),
    SUCCESS(2, true);

    private int id;
    private boolean succeed;

    EnumResponseType(int id, boolean succeed) {
        this.id = id;
        this.succeed = succeed;
    }

    public int getId() {
        return id;
    }

    public boolean isSucceed() {
        return succeed;
    }
}
