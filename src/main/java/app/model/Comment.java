/*
 * Holds a mutable comment record: the text, a key, the author's name, uid and photo URL, a public
 * flag and a timestamp map. Each field is public and also has a getter and setter. The no-arg
 * constructor leaves everything null.
 */
package app.model;

import java.util.Map;

public class Comment {
    public String coment;

    public String key;

    public String name;

    public String photoUrl;

    /**
     * Boxed Boolean, so null (never set) is different from false, and getPublic can return null.
     */
    public Boolean isPublic;

    public String uid;

    /**
     * Before a write, this can hold an entry such as "timeStamp" mapped to ServerValue.TIMESTAMP,
     * which the database replaces with server time.
     */
    public Map<String,Object> commentTimeStamp;

    public Comment() {
    }

    /**
     * Sets name and uid to empty strings and photoUrl to null. key, isPublic and commentTimeStamp
     * stay null.
     */
    public Comment(String coment) {
        this.coment = coment;
        this.name = "";
        this.uid = "";
        this.photoUrl=null;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public Map<String,Object> getCommentTimeStamp() {
        return commentTimeStamp;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setCommentTimeStamp(Map<String,Object> commentTimeStamp) {
        this.commentTimeStamp = commentTimeStamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Boolean getPublic() {
        return isPublic;
    }

    public void setPublic(Boolean aPublic) {
        isPublic = aPublic;
    }

    public String getComent() {
        return coment;
    }

    public void setComent(String coment) {
        this.coment = coment;
    }
}
