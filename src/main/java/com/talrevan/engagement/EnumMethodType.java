package com.talrevan.engagement;

enum EnumMethodType {
    GET,
    POST;

    /**
     * @return the HTTP method's name
     */
    public String getName() {
        return name();
    }
}
