// Stand-in for Google Analytics' hit builders (an analytics service, not served here): an event hit is the
// map of the fields it was given.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> mHit = new LinkedHashMap<String, String>();

        public EventBuilder() {
            // Keys here lack the leading & that Google Analytics gives its hit parameter names,
            // such as &t and &ec.
            mHit.put("t", "event");
        }

        public EventBuilder setCategory(String category) {
            mHit.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mHit.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mHit.put("el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mHit.put("ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(mHit);
        }
    }
}
