/*
 * A mutable holder handed to a bridge's startPayment. payuPostData is k1=v1&k2=v2 text that
 * UpiUtils.getPostDataValue reads keys from. phonePeUserCacheEnabled is a flag the PhonePe bridge
 * test turns on. All fields default to null or false.
 */
package com.payu.upisdk.bean;

import android.view.View;

/** What a UPI payment is started with. */
public class UpiConfig {
    private String payuPostData;
    private View progressDialogCustomView;
    private boolean phonePeUserCacheEnabled;

    public String getPayuPostData() {
        return payuPostData;
    }

    public void setPayuPostData(String payuPostData) {
        this.payuPostData = payuPostData;
    }

    public View getProgressDialogCustomView() {
        return progressDialogCustomView;
    }

    public boolean isPhonePeUserCacheEnabled() {
        return phonePeUserCacheEnabled;
    }

    public void setPhonePeUserCacheEnabled(boolean phonePeUserCacheEnabled) {
        this.phonePeUserCacheEnabled = phonePeUserCacheEnabled;
    }
}
