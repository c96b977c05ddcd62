/*
 * Holds the host configuration that ApiAvailabilityServiceImpl probes. A listener registered with
 * onChange is told when the config is updated. ConfigModel wraps either a raw JSON string or one
 * decrypted with AES.
 */
package com.rt.mobile.english.service;

/**
 * Service for check hosts to specific urls
 */
public interface URLConfigManager {

    class ConfigModel {
        private String decryptedJsonString;
        private String jsonString;

        /**
         * Only the decrypted string is set here; jsonString stays null. If decryption throws, the
         * stack trace is printed and the decrypted string is null.
         */
        public ConfigModel(String jsonString, String key) {
            String result = null;
            try {
                result = new AES(key).decrypt(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            decryptedJsonString = result;
        }

        /**
         * Keeps the raw string only, so getDecryptedJsonString returns null for models built this
         * way.
         */
        public ConfigModel(String jsonString) {
            this.jsonString = jsonString;
        }

        public String getJsonString() {
            return jsonString;
        }

        public String getDecryptedJsonString() {
            return decryptedJsonString;
        }
    }

    interface Listener {
        void configUpdated();
    }

    void saveConfig(ConfigModel value);

    void updateConfig();

    String[] getHosts();

    void onChange(Listener listener);
}
