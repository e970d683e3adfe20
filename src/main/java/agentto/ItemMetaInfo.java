package agentto;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * What a CustomItemView shows for one item: two texts, an optional style (the colour of the
 * spacer) and an optional icon.
 */
public interface ItemMetaInfo {
	public String getShortDescription();

	public String getLongDescription();

	/**
	 * May be null.
	 */
	public Style getStyle();

	/**
	 * May be null.
	 */
	public Bitmap getIcon(Context context);

	public interface Style {
		public int getColor();
	}
}
