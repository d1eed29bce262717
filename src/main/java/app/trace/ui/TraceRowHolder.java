package app.trace.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one listviewdatalayout row, cached by TraceListAdapter in the row's tag.
 */
public class TraceRowHolder {
    public TextView idView, nameView, latLongView, dmsView, utmView, mgrsView, crsView, notesView,
            dateView, elevationView, ellipsoidView, addressView, accuracyView, speedView, bearingView;
    public ImageView imageView;
    public TextView extraView1, extraView2, extraView3, extraView4, extraView5, crsTextView,
            extraView6, extraView7a, extraView7, speedLabelView, bearingLabelView, extraView8,
            extraView9, extraView10;
}
