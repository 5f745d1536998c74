// Stand-in for Google Analytics' hit builders, which no registry here serves: each builds the
// hit's fields as a map, which the stand-in tracker drops.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class EventBuilder {
        /**
         * Fields sit under plain names and no hit type is set, unlike the library, which stores
         * them under its own parameter keys and marks the hit as an event.
         */
        private final Map<String, String> fields = new HashMap<>();

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return fields;
        }
    }
}
