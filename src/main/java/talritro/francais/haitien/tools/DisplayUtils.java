/*
 * Converts density-independent pixels to physical pixels by multiplying by the screen density, so
 * 16 dp on a density-2.0 screen gives 32 px.
 */
package talritro.francais.haitien.tools;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
	
	public static float dpToPx(Context context, float valueInDp) {
		 DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		 return valueInDp * metrics.density;
		}

	
}
