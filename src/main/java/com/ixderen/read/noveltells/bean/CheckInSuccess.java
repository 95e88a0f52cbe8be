package com.ixderen.read.noveltells.bean;

/**
 * Daily check-in result: whether this was the user's first check-in, and the coupons gained.
 */
public class CheckInSuccess {

    private boolean first_Sign;
    public String coupons;

    public boolean isFirst_Sign() {
        return first_Sign;
    }
}
