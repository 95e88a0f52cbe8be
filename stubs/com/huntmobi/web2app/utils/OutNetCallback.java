// Stand-in for the huntmobi web2app SDK's OutNetCallback: told when the landing-page data request ends.
package com.huntmobi.web2app.utils;

public interface OutNetCallback {

    void UpdateW2aDataEvent(String data);

    void callbackDealwith(Object obj);
}
