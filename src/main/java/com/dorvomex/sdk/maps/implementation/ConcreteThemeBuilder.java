package com.dorvomex.sdk.maps.implementation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.ThemeBuilder;

import java.util.Map;

/**
 * Builds a DefaultTheme from a theme JSON document (nested objects, such as themes/default.json).
 */
public class ConcreteThemeBuilder implements ThemeBuilder {
    private final Map<String, Object> rootObject;

    public ConcreteThemeBuilder(String json) {
        rootObject = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }

    @Override
    public Theme createTheme() {
        return new DefaultTheme(rootObject);
    }
}
