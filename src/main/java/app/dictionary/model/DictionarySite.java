/*
 * Describes one dictionary site (name, URLs, description, language, icon, request headers, tags,
 * extras, ordering, limit and status flags) as a serializable bean laid out for Gson, which the
 * @SerializedName annotation on isDefault shows. Only baseUrl, description and language have
 * setters. Every other field keeps its initializer value unless Gson or the copy constructor sets
 * it.
 */
package app.dictionary.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public final class DictionarySite implements Serializable {
    public DictionarySite() {
    }

    /**
     * Shallow copy: scalar and String fields are duplicated, but the headers map, tags list and
     * extras map are shared by reference, so changing one of them through either object is visible
     * in both.
     */
    public DictionarySite(DictionarySite site) {
        siteName = site.siteName;
        url = site.url;
        baseUrl = site.baseUrl;
        description = site.description;
        language = site.language;
        isDefault = site.isDefault;
        order = site.order;
        limit = site.limit;
        extras = site.extras;
        icon = site.icon;
        headers = site.headers;
        tags = site.tags;
        status = site.status;
        enabled = site.enabled;
    }

    public final String getSiteName() {
        return siteName;
    }

    public final List<String> getTags() {
        return tags;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Casts the wildcard-typed extras field so callers can read its values as Object; the same map
     * instance is returned, not a copy.
     */
    public final Map<String, Object> getExtras() {
        return (Map<String, Object>) extras;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final String getIcon() {
        return icon;
    }

    public final String getDescription() {
        return description;
    }

    public final int getLimit() {
        return limit;
    }

    public final String getLanguage() {
        return language;
    }

    public final int getOrder() {
        return order;
    }

    public final boolean isDefault() {
        return isDefault;
    }

    public final int getStatus() {
        return status;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    private String icon;
    private Map<String, String> headers;
    private List<String> tags;
    private String siteName;
    private String url;
    private Map<String, ? extends Object> extras;
    private String baseUrl;
    private String description;
    private String language;
    /**
     * The JSON key is "default", which cannot be a Java field name because it is a keyword, so it
     * is bound to isDefault here.
     */
    @SerializedName("default")
    private boolean isDefault;
    private int order;
    /**
     * Gson creates instances through the no-argument constructor when one exists, so a site whose
     * JSON omits limit keeps 100.
     */
    private int limit = 100;
    /**
     * DictionarySiteManager keeps only entries with status 1 that are enabled; an entry that omits
     * them is kept.
     */
    private int status = 1;
    private boolean enabled = true;
}
