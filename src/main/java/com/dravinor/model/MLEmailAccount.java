package com.dravinor.model;

public class MLEmailAccount {
    private String mEmail;
    private String mPass;
    private String mProvider;
    private String mDomain;
    private String mToken;
    private String mActiveStatus;

    public MLEmailAccount(String email, String pass, String provider, String domain, String token, String activeStatus) {
        mEmail = email;
        mPass = pass;
        mProvider = provider;
        mDomain = domain;
        mToken = token;
        mActiveStatus = activeStatus;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPass() {
        return mPass;
    }

    public String getProvider() {
        return mProvider;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getToken() {
        return mToken;
    }

    public String getActiveStatus() {
        return mActiveStatus;
    }
}
