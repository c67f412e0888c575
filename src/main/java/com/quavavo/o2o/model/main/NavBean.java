package com.quavavo.o2o.model.main;

/**
 * One item of the bottom navigation (asset quavavo/navs.json, or the stored "app_config" data).
 * action picks the tab (home, mcl, native_gallery, me; anything else is a web tab of url); normal
 * and selected are icon urls, normalColor and selectedColor "#rrggbb" title colours.
 */
public class NavBean {
    private int position;
    private String action;
    private String url;
    private String title;
    private String normal;
    private String selected;
    private String normalColor;
    private String selectedColor;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }
}
