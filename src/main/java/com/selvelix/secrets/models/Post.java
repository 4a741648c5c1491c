/*
 * Plain data holder for one post: its text, its media references (image URL, audio, video link),
 * the owning category and child category, per-post flags and a sort position. Every field is set
 * and read through a matching setter and getter with no validation, so callers decide what the
 * values mean. Navigator.openContent reads only the id when it opens a post.
 */
package com.selvelix.secrets.models;

public class Post {

    private int id;
    private String imageUrl;
    private String title;
    /**
     * Audio and YouTube references are kept as raw strings, and nothing here parses or checks
     * them.
     */
    private String audio;
    private String youtube;
    private String content;
    private String note;
    /**
     * The HTML, read and favorite markers are ints rather than booleans, so any integer can be
     * stored and read back unchanged.
     */
    private int isHtml;
    private int isRead;
    private int isFavorite;
    /**
     * The owning category and child category are stored as plain int ids, and nothing here checks
     * that they refer to an existing Category.
     */
    private int categoryId;
    private String tags;
    private int bookmark;
    private int childCategoryId;
    private int integer;
    /**
     * Sort position, like Category.order; whoever fills it in decides what it means.
     */
    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setChildCategoryId(int childCategoryId) {
        this.childCategoryId = childCategoryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChildCategoryId() {
        return childCategoryId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setInteger(int integer) {
        this.integer = integer;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setIsHtml(int isHtml) {
        this.isHtml = isHtml;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getContent() {
        return content;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getInteger() {
        return integer;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getAudio() {
        return audio;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public String getNote() {
        return note;
    }

    public int getIsHtml() {
        return isHtml;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTags() {
        return tags;
    }

    public int getBookmark() {
        return bookmark;
    }
}
