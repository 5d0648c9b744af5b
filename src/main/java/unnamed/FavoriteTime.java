package unnamed;

/**
 * Row of the TimeFavorite table, holding one int in the "time" column.
 */
@TableName(name = "TimeFavorite")
public class FavoriteTime {
    @ColumnName(name = "time")
    int favoriteTime;
    public static final String time = "time";


    public int getTime() {
        return favoriteTime;
    }

    public void setTime(int _time) {
        this.favoriteTime = _time;
    }
}
