package com.gism.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the UC Gism SDK's event builders (used by KFUcAdapter). An Event keeps its name and
 * the values set on the builder, in call order, keyed by the setter's name.
 */
public final class GismEventBuilder {
    private GismEventBuilder() {
    }

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static final class Event {
        private final String name;
        private final Map<String, Object> params;

        Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    public static class RegisterEventBuilder {
        private final Map<String, Object> params = new LinkedHashMap<>();

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            params.put("isRegisterSuccess", success);
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            params.put("registerType", type);
            return this;
        }

        public Event build() {
            return new Event("register", params);
        }
    }

    public static class PayEventBuilder {
        private final Map<String, Object> params = new LinkedHashMap<>();

        public PayEventBuilder isPaySuccess(boolean success) {
            params.put("isPaySuccess", success);
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            params.put("payAmount", amount);
            return this;
        }

        public PayEventBuilder contentNum(int num) {
            params.put("contentNum", num);
            return this;
        }

        public Event build() {
            return new Event("pay", params);
        }
    }
}
