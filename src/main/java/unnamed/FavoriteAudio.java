/*
 * Maps rows of the ORMLite table AudioFavorite to objects. Each annotated field is stored in the
 * named column, and the public string constants give those column names to other code. The
 * accessors are plain reads and writes, under names that differ from the fields, for example getId
 * reads favoriteId.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the AudioFavorite table. Each DatabaseField columnName gives the column for its field.
 */
@DatabaseTable(tableName = "AudioFavorite")
public class FavoriteAudio {
    /**
     * The annotation sets neither id nor unique, so ORMLite treats this as an ordinary column and
     * nothing here makes it a key.
     */
    @DatabaseField(columnName = "Id")
    int favoriteId;
    /**
     * These constants repeat the columnName values below, so any column rename has to change both.
     */
    public static final String id = "Id";
    public static final String title = "Title";

public static final String language = "Language";
    public static final String tLink = "TLink";
    public static final String slink = "SLink";
    public static final String slinkMid = "SLinkMid";
    public static final String slinkLow = "SLinkLow";
    @DatabaseField(columnName = "Title")
    String favoriteTitle;
    @DatabaseField(columnName = "Language")
    String favoriteLanguage;
    @DatabaseField(columnName = "SLink")
    String favoriteSlink;
    @DatabaseField(columnName = "TLink")
    String favoriteTLink;
    @DatabaseField(columnName = "SLinkMid")
    String favoriteSlinkMid;
    @DatabaseField(columnName = "SLinkLow")
    String favoriteSlinkLow;

    /**
     * getId and setId are the names callers use for favoriteId; ORMLite by default reads and
     * writes the field itself, not these methods.
     */
    public int getId() {
        return favoriteId;
    }

    public void setId(int id) {
        this.favoriteId = id;
    }

    public String getTitle() {
        return favoriteTitle;
    }

    public void setTitle(String title) {
        this.favoriteTitle = title;
    }

    public String getTLink() {
        return favoriteTLink;
    }

    public void setTLink(String _tLink) {
        this.favoriteTLink = _tLink;
    }

    public String getSlinkMid() {
        return favoriteSlinkMid;
    }

    public void setSlinkMid(String _slinkMid) {
        this.favoriteSlinkMid = _slinkMid;
    }

    public String getSlinkLow() {
        return favoriteSlinkLow;
    }

    public void setSlinkLow(String _slinkLow) {
        this.favoriteSlinkLow = _slinkLow;
    }

    public String getLanguage() {
        return favoriteLanguage;
    }

    public void setLanguage(String _language) {
        this.favoriteLanguage = _language;
    }

    public String getSlink() {
        return favoriteSlink;
    }

    public void setSlink(String _slink) {
        this.favoriteSlink = _slink;
    }


}
