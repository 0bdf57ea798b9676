// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

import java.util.ArrayList;
import java.util.List;

public class GetMenuData extends ModelBase {
    private List<Menu> menus = new ArrayList<>();

    public List<Menu> getMenus() { return menus; }

    public Menu findMenu(String id) {
        for (Menu menu : menus) {
            if (menu.id != null && menu.id.equals(id)) return menu;
        }
        return null;
    }

    public List<Menu> getChildMenus(String parentId) {
        List<Menu> children = new ArrayList<>();
        for (Menu menu : menus) {
            if (menu.parentId != null && menu.parentId.equals(parentId)) children.add(menu);
        }
        return children;
    }

    public static class Menu {
        private String id;
        private String parentId;
        private String title;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getParentId() { return parentId; }
        public void setParentId(String parentId) { this.parentId = parentId; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
