package com.gs.android.usercenterlib.model;

/**
 * One entry of the user-center menu; the id tells UserCenterActivity which action it stands for.
 */
public class AccountMenuItem {
    /**
     * Fixed at construction. Icon and title are set afterwards and stay 0 and null until then.
     */
    private final int id;
    private int iconRes;
    private String title;

    public AccountMenuItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
