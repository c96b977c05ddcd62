/*
 * Jackson-mapped holder for a configuration document. The document has a list of configuration
 * URLs under "config_urls" and, under "current_config", lists of base URLs keyed by language code.
 * Callers look up one edition's URLs through getLocaleBaseUrls.
 */
package com.rt.mobile.english.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigUrls {

    @JsonProperty("config_urls")
    private List<String> configUrls;

    @JsonProperty("current_config")
    private CurrentConfig currentConfig;

    public List<String> getConfigUrls() {
        return configUrls;
    }

    public CurrentConfig getCurrentConfig() {
        return currentConfig;
    }

    /**
     * The ignoreUnknown setting on the outer class does not carry over to this nested type. Extra
     * keys inside "current_config" therefore follow the ObjectMapper's own unknown-property
     * setting.
     */
    public static class CurrentConfig {

        @JsonProperty("ru")
        private List<String> ru;

        @JsonProperty("en")
        private List<String> en;

        @JsonProperty("ar")
        private List<String> ar;

        @JsonProperty("de")
        private List<String> de;

        @JsonProperty("es")
        private List<String> es;

        @JsonProperty("fr")
        private List<String> fr;

        @JsonProperty("luo")
        private List<String> luo;

        @JsonProperty("mg")
        private List<String> mg;

        /**
         * Matching is exact and case-sensitive. For example, "fr" returns the fr list, while "FR"
         * or "it" falls to default and returns null. A key missing from the JSON also gives null,
         * and a null locale throws a NullPointerException because a String switch calls hashCode.
         */
        public List<String> getLocaleBaseUrls(String locale) {
            switch (locale) {
                case "ru":
                    return ru;
                case "en":
                    return en;
                case "ar":
                    return ar;
                case "de":
                    return de;
                case "es":
                    return es;
                case "fr":
                    return fr;
                case "mg":
                    return mg;
                case "luo":
                    return luo;
                default:
                    return null;
            }
        }

        public List<String> getRu() {
            return ru;
        }

        public List<String> getEn() {
            return en;
        }

        public List<String> getAr() {
            return ar;
        }

        public List<String> getDe() {
            return de;
        }

        public List<String> getEs() {
            return es;
        }

        public List<String> getFr() {
            return fr;
        }

        public List<String> getLuo() {
            return luo;
        }

        public List<String> getMg() {
            return mg;
        }

    }


}
