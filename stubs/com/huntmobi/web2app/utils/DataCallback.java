// Stand-in for the huntmobi web2app SDK's DataCallback: told when attribution data has been read.
package com.huntmobi.web2app.utils;

public interface DataCallback {

    void CallbackDealwith(String[] strings);

    void UpdateW2aDataEvent(String clickedLink);
}
