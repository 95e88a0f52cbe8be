// Stand-in for the Facebook SDK's CallbackManager: where login and share callbacks are registered.
package com.facebook;

import android.content.Intent;

/**
 * The stand-in login and share deliver their results directly to the registered callback, so no
 * activity result belongs to the Facebook SDK and onActivityResult always answers false.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
