package com.selvelix.secrets.models;

public class Category {
    private int id;
    private String name;
    private String slug;
    private String image;
    private String title;
    private int count;
    private int position;
    private int order;
    private int postCount;

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSlug() {
        return slug;
    }

    public String getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
