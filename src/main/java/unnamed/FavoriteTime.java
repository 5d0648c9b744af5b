/*
 * ORMLite row of table TimeFavorite holding one int in column "time"; the constant time repeats
 * that column name for use by other code.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TimeFavorite")
public class FavoriteTime {
    @DatabaseField(columnName = "time")
    int favoriteTime;
    public static final String time = "time";


    public int getTime() {
        return favoriteTime;
    }

    public void setTime(int _time) {
        this.favoriteTime = _time;
    }
}
