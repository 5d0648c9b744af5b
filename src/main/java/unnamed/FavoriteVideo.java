/*
 * Maps rows of the ORMLite table VideoFavorite, storing an id, title, language, two links and an
 * interval string, with public constants naming the columns. The accessors only read and write the
 * fields, and ORMLite works on the fields directly.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the VideoFavorite table. The constants must equal the columnName values, spelled exactly
 * as "Tlink", "Vlink" and "INTERVAL".
 */
@DatabaseTable(tableName = "VideoFavorite")
public class FavoriteVideo {
    /**
     * No id or unique flag is set, so the annotation alone does not make Id a key.
     */
    @DatabaseField(columnName = "Id")
    int favoriteId;
    public static final String id = "Id";
    public static final String title = "Title";

    /**
     * Spelled with a lowercase "l", unlike "TLink" in FavoriteAudio, so the two tables do not
     * share this column spelling.
     */
    public static final String tLink = "Tlink";

    public static final String interval = "INTERVAL";
    public static final String language = "Language";
    public static final String vLink = "Vlink";
    @DatabaseField(columnName = "Title")
    String favoriteTitle;
    @DatabaseField(columnName = "Language")
    String favoriteLanguage;
    @DatabaseField(columnName = "Vlink")
    String favoriteVLink;
    @DatabaseField(columnName = "Tlink")
    String favoriteTLink;
    /**
     * Stored as text, while VideoTime carries a time as an int; nothing in this class converts
     * between the two.
     */
    @DatabaseField(columnName = "INTERVAL")
    String favoriteInterval;

    public int getId() {
        return favoriteId;
    }

    public void setId(int _id) {
        this.favoriteId = _id;
    }

    public String getTitle() {
        return favoriteTitle;
    }

    public void setTitle(String _title) {
        this.favoriteTitle = _title;
    }

    public String getTLink() {
        return favoriteTLink;
    }

    public void setTLink(String _tLink) {
        this.favoriteTLink = _tLink;
    }

    public String getLanguage() {
        return favoriteLanguage;
    }

    public void setLanguage(String _language) {
        this.favoriteLanguage = _language;
    }


    public String getVLink() {
        return favoriteVLink;
    }

    public void setVLink(String _vLink) {
        this.favoriteVLink = _vLink;
    }

    public String getInterval() {
        return favoriteInterval;
    }

    public void setInterval(String _interval) {
        this.favoriteInterval = _interval;
    }
}
