package agentto;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayAnalyzer extends BaseAnalyzer {

    /**
     * Get information about device display(s)
     *
     * @param context
     * @return JSONObject with plugged displays information
     */
    public static JSONObject getDisplayAnalysis(Context context) {
        // Returns an empty object if anything throws, never null.
        JSONObject obj = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            // Always a single entry, the default display, so Displays holds exactly one object.
            Display[] displays = getDisplays(context);

            for (Display d : displays) {
                array.put(describeDisplay(context, d));
            }

            obj.put("DisplayAnalyzer", new JSONObject().put("Displays", array));
        } catch (Exception e) {
            //Do nothing here
        }

        return obj;
    }

    /**
     * Get device Displays
     *
     * @param context
     *
     * @return array with the default display
     */
    private static Display[] getDisplays(Context context) {
        Display[] displays;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        displays = new Display[]{windowManager.getDefaultDisplay()};

        return displays;
    }

    /**
     * Describe the device display
     *
     * @param context
     *
     * @return Json object with information about the plugged display
     */
    private static JSONObject describeDisplay(Context context, Display display) {
        //Misc information
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        JSONObject curDisplayObj = new JSONObject();

        try {
            // Diagonal in inches from pixels over dpi per axis. For example, 1080 px and 1920 px
            // at 480 dpi give sqrt(2.25² + 4²) ≈ 4.59. Int pixels divided by float dpi do not
            // truncate.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);
            int touchSupport = context.getResources().getConfiguration().touchscreen;

            // JSONObject rejects NaN and infinite doubles, so a zero dpi makes the first put throw
            // and leaves the object empty. A later failure leaves it partly filled.
            curDisplayObj.put("Inch", screenInches).put("WidthPx", dm.widthPixels).put("HeightPx", dm.heightPixels).put("Density", dm.density).put("DensityDpi", dm.densityDpi).put("XDpi", dm.xdpi).put("YDpi", dm.ydpi).put("ScaleDensity", dm.scaledDensity).put("RefreshRate", display.getRefreshRate()).put("TouchSupport", touchSupport);
        } catch (Exception e) {
            //Do nothing here
        }

        return curDisplayObj;
    }
}
