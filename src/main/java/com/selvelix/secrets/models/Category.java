/*
 * Plain data holder for one category: its identity, display text, image paths, a main flag, a post
 * count, a parent link and a sort position. All of these are read and written through getters and
 * setters with no checks.
 */
package com.selvelix.secrets.models;

public class Category {
    private int id;
    private String name;
    private String content;
    private String image;
    private String thumbnail;
    /**
     * Kept as an int rather than a boolean, and the class places no range on it.
     */
    private int isMain;
    private int postCount;
    /**
     * Id of the parent category. Navigator.openCategories treats 0 as no parent and passes the
     * value on to the categories screen only when it is nonzero.
     */
    private int parent;
    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsMain() {
        return isMain;
    }

    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public int getPostCount() {
        return postCount;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
