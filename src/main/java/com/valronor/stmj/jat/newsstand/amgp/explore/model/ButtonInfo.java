package com.valronor.stmj.jat.newsstand.amgp.explore.model;

/**
 * Equality and hashing depend on buttonId alone, so two buttons with the same id but different
 * titles or badges are equal.
 */
public class ButtonInfo {

  private int buttonId;
  private String title;
  private int iconResId;
  private int badgeNotificationCount;

  /**
   * Creates an id-only instance, so equals can match a fully built button by its id.
   */
  public ButtonInfo(int buttonId) {
    this.buttonId = buttonId;
  }

  public ButtonInfo(int buttonId, String title, int iconResId, int badgeNotificationCount) {
    this.buttonId = buttonId;
    this.title = title;
    this.iconResId = iconResId;
    this.badgeNotificationCount = badgeNotificationCount;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) return true;
    if (!(object instanceof ButtonInfo)) return false;

    ButtonInfo target = (ButtonInfo) object;

    return getButtonId() == target.getButtonId();
  }

  public int getBadgeNotificationCount() {
    return badgeNotificationCount;
  }

  public int getButtonId() {
    return buttonId;
  }

  public int getIconResId() {
    return iconResId;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Matches equals by using only the id. Changing the id with setButtonId while the object sits in
   * a hash set or map would lose it.
   */
  @Override
  public int hashCode() {
    return getButtonId();
  }

  public void setBadgeNotificationCount(int badgeNotificationCount) {
    this.badgeNotificationCount = badgeNotificationCount;
  }

  public void setButtonId(int buttonId) {
    this.buttonId = buttonId;
  }
}
