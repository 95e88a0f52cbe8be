// Stand-in for Firebase Crashlytics' CustomKeysAndValues: keys attached to crash reports.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public final class CustomKeysAndValues {

    final Map<String, String> keysAndValues;

    private CustomKeysAndValues(Map<String, String> keysAndValues) {
        this.keysAndValues = keysAndValues;
    }

    public static class Builder {
        private final Map<String, String> keysAndValues = new HashMap<>();

        public Builder putString(String key, String value) {
            keysAndValues.put(key, value);
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(new HashMap<>(keysAndValues));
        }
    }
}
