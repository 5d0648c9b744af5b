/*
 * Groups one grid cell's image and label views in a single holder object.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

// Grid cell (R.layout.gride) parts.
public class GridItemFactory {

    public static class ViewHolder {
        public ImageView image;
        public TextView label;
    }
}
