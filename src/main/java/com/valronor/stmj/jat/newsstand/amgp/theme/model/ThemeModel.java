/*
 * Holds one theme as six color strings in hex form, each with a built-in default. It can be built
 * with those defaults, from the app's color resources, or from six explicit strings such as those
 * read from database rows. Jackson can also fill it from JSON directly through its fields. Callers
 * parse the strings into color ints themselves.
 */
package com.valronor.stmj.jat.newsstand.amgp.theme.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeModel implements Serializable {

    private String colorPrimary = "#2C3E50";

    @JsonProperty("androidColorPrimaryDark")
    private String colorPrimaryDark = "#1E2B37";

    @JsonProperty("androidColorAccent")
    private String colorAccent = "#2C3E50";

    private String colorSecondary = "#C6D1DA";

    @JsonProperty("headerBg")
    private String colorToolBar = "#2C3E50";

    @JsonProperty("headerIconColor")
    private String colorToolBarMenuItem = "#FFFFFF";

    public ThemeModel() {
    }

    /**
     * Integer.toHexString of the ARGB int includes the alpha byte. For example, an opaque
     * 0xFF2C3E50 becomes "#ff2c3e50", the eight-digit form that Color.parseColor reads as alpha
     * followed by RGB.
     */
    public ThemeModel(Context context) {
        setColorPrimary("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorPrimary)));
        setColorPrimaryDark("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorPrimaryDark)));
        setColorAccent("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorAccent)));
        setColorSecondary("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorSecondary)));
        setColorToolBar("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorToolBar)));
        setColorToolBarMenuItem("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorToolBarMenuItem)));
    }

    /**
     * Each value is stored exactly as given, including null, and replaces the default.
     */
    public ThemeModel(String primaryColor, String primaryDarkColor, String accentColor,
                      String secondaryColor, String toolbarColor, String toolbarMenuItemColor) {
        setColorPrimary(primaryColor);
        setColorPrimaryDark(primaryDarkColor);
        setColorAccent(accentColor);
        setColorSecondary(secondaryColor);
        setColorToolBar(toolbarColor);
        setColorToolBarMenuItem(toolbarMenuItemColor);
    }

    public String getColorAccent() {
        return colorAccent;
    }

    /**
     * All setters except the two toolbar ones are private, so the other four colors cannot be
     * changed through setters after construction; Jackson writes the fields directly.
     */
    private void setColorAccent(String colorAccent) {
        this.colorAccent = colorAccent;
    }

    public String getColorPrimary() {
        return colorPrimary;
    }

    private void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public String getColorPrimaryDark() {
        return colorPrimaryDark;
    }

    private void setColorPrimaryDark(String colorPrimaryDark) {
        this.colorPrimaryDark = colorPrimaryDark;
    }

    public String getColorSecondary() {
        return colorSecondary;
    }

    private void setColorSecondary(String colorSecondary) {
        this.colorSecondary = colorSecondary;
    }

    public String getColorToolBar() {
        return colorToolBar;
    }

    public String getColorToolBarMenuItem() {
        return colorToolBarMenuItem;
    }

    public void setColorToolBar(String colorToolBar) {
        this.colorToolBar = colorToolBar;
    }

    public void setColorToolBarMenuItem(String colorToolBarMenuItem) {
        this.colorToolBarMenuItem = colorToolBarMenuItem;
    }
}
