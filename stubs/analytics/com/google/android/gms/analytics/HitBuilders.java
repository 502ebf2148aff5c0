// Stand-in for Google Analytics (play-services-analytics is not served by Maven Central).
// It only has the members the app calls and sends nothing; the builders collect the hit's values.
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
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class TimingBuilder {
        private final Map<String, String> params = new HashMap<>();

        public TimingBuilder setCategory(String category) {
            params.put("category", category);
            return this;
        }

        public TimingBuilder setValue(long value) {
            params.put("value", String.valueOf(value));
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            params.put("variable", variable);
            return this;
        }

        public TimingBuilder setLabel(String label) {
            params.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
