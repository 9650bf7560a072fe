/*
 * Holds a table entry's image file name, set once at construction, plus a mutable table name and
 * availability flag; unlike the image model, it is not parcelable.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

public class InterceptTableViewModel {

    /**
     * Shared constant holding the value Table, not tied to any instance.
     */
    public static final String MEDIA_TYPE = "Table";
    private String imageFileName;
    private String tableName;
    private boolean available;

    public InterceptTableViewModel(String imageFileName) {
        setImageFileName(imageFileName);
    }

    private void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }


}
