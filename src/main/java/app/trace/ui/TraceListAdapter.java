/*
 * Shows trace points as list rows built from sixteen parallel string lists, one per point
 * attribute, each indexed by row position. The constructor aims every shown list at its full list.
 * The filter from getFilter scans the full lists and keeps rows whose id starts with the typed
 * text, ignoring case. publishResults then swaps all sixteen shown lists at once and notifies the
 * list. getView reads only the shown lists, and the static show flags on MainActivity decide, each
 * time a row is bound, which value and label views are visible.
 */
package app.trace.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdeza.traceapp.MainActivity;
import com.evdeza.traceapp.R;

import java.util.ArrayList;

public class TraceListAdapter extends BaseAdapter implements Filterable {
    /**
     * Shown lists that getView reads. All sixteen must be at least as long as shownIds: getCount
     * returns shownIds.size(), and getView reads every list at the same position.
     */
    public ArrayList<String> shownAccuracies;
    public ArrayList<String> shownAddresses;
    public ArrayList<String> shownBearings;
    public ArrayList<String> shownCrsValues;
    public ArrayList<String> shownDates;
    public ArrayList<String> shownDmsValues;
    public ArrayList<String> shownEllipsoidElevations;
    public ArrayList<String> shownElevations;
    public ArrayList<String> shownIds;
    public ArrayList<String> shownImageUrls;
    public ArrayList<String> shownLatLongs;
    public ArrayList<String> shownSpeeds;
    public ArrayList<String> shownNames;
    public ArrayList<String> shownNotes;
    public ArrayList<String> shownMgrsValues;
    public ArrayList<String> shownUtmValues;
    /**
     * Full lists, the source for filtering. performFiltering loops to ids.size() and reads index i
     * of each one, so a shorter list throws IndexOutOfBoundsException there.
     */
    public ArrayList<String> accuracies;
    /**
     * Used only to reach the layout inflater in getView.
     */
    public Context context;
    public ArrayList<String> addresses;
    public ArrayList<String> bearings;
    public ArrayList<String> crsValues;
    public ArrayList<String> dates;
    public ArrayList<String> ellipsoidElevations;
    public ArrayList<String> elevations;
    public ArrayList<String> ids;
    public ArrayList<String> imageUrls;
    public ArrayList<String> latLongs;
    public ArrayList<String> notes;
    public ArrayList<String> names;
    public ArrayList<String> speeds;
    public ArrayList<String> dmsValues;
    public ArrayList<String> mgrsValues;
    public ArrayList<String> utmValues;

    /**
     * All attributes arrive as plain strings in a fixed order, so passing two lists in swapped
     * places compiles and silently shows values under the wrong labels. Some parameters land under
     * other field names: latLong goes to latLongs, startTimes to dates, areas to addresses and
     * imagesUri to imageUrls.
     */
    public TraceListAdapter(Context c, ArrayList<String> ids, ArrayList<String> latLong, ArrayList<String> dmsValues, ArrayList<String> utmValues, ArrayList<String> mgrsValues, ArrayList<String> crsValues, ArrayList<String> notes, ArrayList<String> startTimes, ArrayList<String> elevations, ArrayList<String> areas, ArrayList<String> imagesUri, ArrayList<String> accuracies, ArrayList<String> names, ArrayList<String> ellipsoidElevations, ArrayList<String> speeds, ArrayList<String> bearings) {
        this.context = c;
        this.ids = ids;
        this.latLongs = latLong;
        this.dmsValues = dmsValues;
        this.utmValues = utmValues;
        this.mgrsValues = mgrsValues;
        this.crsValues = crsValues;
        this.notes = notes;
        this.dates = startTimes;
        this.elevations = elevations;
        this.addresses = areas;
        this.imageUrls = imagesUri;
        this.accuracies = accuracies;
        this.names = names;
        this.ellipsoidElevations = ellipsoidElevations;
        this.speeds = speeds;
        this.bearings = bearings;

        // The shown fields hold the caller's own list objects, so changes the caller makes to its
        // lists show until a filter runs. After that the shown lists are new ArrayLists from
        // performFiltering, and later changes to the full lists appear only after filtering again.
        this.shownIds = ids;
        this.shownLatLongs = latLong;
        this.shownDmsValues = dmsValues;
        this.shownUtmValues = utmValues;
        this.shownMgrsValues = mgrsValues;
        this.shownCrsValues = crsValues;
        this.shownNotes = notes;
        this.shownDates = startTimes;
        this.shownElevations = elevations;
        this.shownAddresses = areas;
        this.shownImageUrls = imagesUri;
        this.shownAccuracies = accuracies;
        this.shownNames = names;
        this.shownEllipsoidElevations = ellipsoidElevations;
        this.shownSpeeds = speeds;
        this.shownBearings = bearings;
    }

    @Override
    public int getCount() {
        // Returns the row count after filtering: for example, 10 points with 3 ids matching gives
        // 3.
        return shownIds.size();
    }

    @Override
    public Object getItem(int position) {
        return shownIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row's position in the shown lists, so a point's id changes when a filter
        // moves it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TraceRowHolder holder;
        // A new row is inflated and its views are looked up once, then cached in a holder on the
        // view's tag. Recycled rows take their views from that tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listviewdatalayout, null);

            holder = new TraceRowHolder();
            holder.idView = convertView.findViewById(R.id.textViewID);
            holder.nameView = convertView.findViewById(R.id.textViewName);
            holder.latLongView = convertView.findViewById(R.id.textViewLATLONG);
            holder.dmsView = convertView.findViewById(R.id.textViewDMS);
            holder.utmView = convertView.findViewById(R.id.textViewUTM);
            holder.mgrsView = convertView.findViewById(R.id.textViewMGRS);
            holder.crsView = convertView.findViewById(R.id.textViewCRS);
            holder.notesView = convertView.findViewById(R.id.textViewNOTE);
            holder.dateView = convertView.findViewById(R.id.textViewDATE);
            holder.elevationView = convertView.findViewById(R.id.textViewELEV);
            holder.ellipsoidView = convertView.findViewById(R.id.textViewELEVEllipsoid);
            holder.addressView = convertView.findViewById(R.id.textViewADDRESS);
            holder.imageView = convertView.findViewById(R.id.avatar);
            holder.accuracyView = convertView.findViewById(R.id.textViewACC);
            holder.speedView = convertView.findViewById(R.id.textViewSpeed);
            holder.bearingView = convertView.findViewById(R.id.textViewBearing);
            // Label views. Below, each is hidden or shown together with its value view: extraView1
            // with id, 2 with lat/long, 3 DMS, 4 UTM, 5 MGRS, 6 elevation, 7a ellipsoid, 7
            // accuracy, 8 date, 9 note and 10 address.
            holder.extraView1 = convertView.findViewById(R.id.textView1);
            holder.extraView2 = convertView.findViewById(R.id.textView2);
            holder.extraView3 = convertView.findViewById(R.id.textView3);
            holder.extraView4 = convertView.findViewById(R.id.textView4);
            holder.extraView5 = convertView.findViewById(R.id.textView5);
            holder.crsTextView = convertView.findViewById(R.id.textViewCRSText);
            holder.extraView6 = convertView.findViewById(R.id.textView6);
            holder.extraView7a = convertView.findViewById(R.id.textView7a);
            holder.extraView7 = convertView.findViewById(R.id.textView7);
            holder.speedLabelView = convertView.findViewById(R.id.textViewSp);
            holder.bearingLabelView = convertView.findViewById(R.id.textViewBr);
            holder.extraView8 = convertView.findViewById(R.id.textView8);
            holder.extraView9 = convertView.findViewById(R.id.textView9);
            holder.extraView10 = convertView.findViewById(R.id.textView10);

            convertView.setTag(holder);
        } else {
            holder = (TraceRowHolder) convertView.getTag();
        }
        // Every value is set on every bind, so a recycled row never keeps text from the row it
        // showed before.
        holder.idView.setText(shownIds.get(position));
        holder.nameView.setText(shownNames.get(position));
        holder.latLongView.setText(shownLatLongs.get(position));
        holder.dmsView.setText(shownDmsValues.get(position));
        holder.utmView.setText(shownUtmValues.get(position));
        holder.mgrsView.setText(shownMgrsValues.get(position));
        holder.crsView.setText(shownCrsValues.get(position));
        holder.notesView.setText(shownNotes.get(position));
        holder.dateView.setText(shownDates.get(position));
        holder.elevationView.setText(shownElevations.get(position));
        holder.ellipsoidView.setText(shownEllipsoidElevations.get(position));
        holder.addressView.setText(shownAddresses.get(position));
        holder.accuracyView.setText(shownAccuracies.get(position));
        holder.speedView.setText(shownSpeeds.get(position));
        holder.bearingView.setText(shownBearings.get(position));
        // Load the row image, or a placeholder drawable when there is none
        // A null URL and an empty URL both take the placeholder branch. Both branches apply the
        // same options; only the image source differs.
        if (shownImageUrls.get(position) != null && !shownImageUrls.get(position).equals("")) {
            // Glide's into() on a recycled ImageView replaces any earlier load aimed at that view,
            // so an image still loading for an old row does not land in this one.
            Glide.with(holder.imageView.getContext()).load(shownImageUrls.get(position)).apply(v2.e_2.w()).into(holder.imageView);
        } else {
            Glide.with(holder.imageView.getContext()).load(R.drawable.no_camera_reds).apply(v2.e_2.w()).into(holder.imageView);
        }

        // Each flag sets both VISIBLE and GONE. A recycled row keeps its last visibility, so
        // setting only GONE would leave views hidden after a flag is turned back on. The flags are
        // read at bind time, so a change shows once the list binds rows again.
        if (!MainActivity.showPhoto) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
        }

        // showId hides the id value and its label as a pair.
        if (!MainActivity.showId) {
            holder.extraView1.setVisibility(View.GONE);
            holder.idView.setVisibility(View.GONE);
        } else {
            holder.extraView1.setVisibility(View.VISIBLE);
            holder.idView.setVisibility(View.VISIBLE);
        }

        // The name has no label view, so only nameView is toggled.
        if (!MainActivity.showName) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.showName) {
            holder.elevationView.setVisibility(View.GONE);
        } else {
            holder.elevationView.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.showLatLong) {
            holder.extraView2.setVisibility(View.GONE);
            holder.latLongView.setVisibility(View.GONE);
        } else {
            holder.extraView2.setVisibility(View.VISIBLE);
            holder.latLongView.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.showDms) {
            holder.extraView3.setVisibility(View.GONE);
            holder.dmsView.setVisibility(View.GONE);
        } else {
            holder.extraView3.setVisibility(View.VISIBLE);
            holder.dmsView.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.showUtm) {
            holder.extraView4.setVisibility(View.GONE);
            holder.utmView.setVisibility(View.GONE);
        } else {
            holder.extraView4.setVisibility(View.VISIBLE);
            holder.utmView.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.showMgrs) {
            holder.extraView5.setVisibility(View.GONE);
            holder.mgrsView.setVisibility(View.GONE);
        } else {
            holder.extraView5.setVisibility(View.VISIBLE);
            holder.mgrsView.setVisibility(View.VISIBLE);
        }

        // CRS uses crsTextView as its label instead of a numbered extra view.
        if (!MainActivity.showCrs) {
            holder.crsTextView.setVisibility(View.GONE);
            holder.crsView.setVisibility(View.GONE);
        } else {
            holder.crsTextView.setVisibility(View.VISIBLE);
            holder.crsView.setVisibility(View.VISIBLE);
        }

        // This block also sets elevationView and runs after the showName block, so showElevation
        // decides its final visibility.
        if (!MainActivity.showElevation) {
            holder.extraView6.setVisibility(View.GONE);
            holder.elevationView.setVisibility(View.GONE);
        } else {
            holder.extraView6.setVisibility(View.VISIBLE);
            holder.elevationView.setVisibility(View.VISIBLE);
        }

        // The ellipsoid label is extraView7a; extraView7 belongs to accuracy, in the next block.
        if (!MainActivity.showEllipsoidElevation) {
            holder.extraView7a.setVisibility(View.GONE);
            holder.ellipsoidView.setVisibility(View.GONE);
        } else {
            holder.extraView7a.setVisibility(View.VISIBLE);
            holder.ellipsoidView.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.showAccuracy) {
            holder.extraView7.setVisibility(View.GONE);
            holder.accuracyView.setVisibility(View.GONE);
        } else {
            holder.extraView7.setVisibility(View.VISIBLE);
            holder.accuracyView.setVisibility(View.VISIBLE);
        }

        // Speed and bearing use their own label views, textViewSp and textViewBr.
        if (!MainActivity.showSpeed) {
            holder.speedLabelView.setVisibility(View.GONE);
            holder.speedView.setVisibility(View.GONE);
        } else {
            holder.speedLabelView.setVisibility(View.VISIBLE);
            holder.speedView.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.showBearing) {
            holder.bearingLabelView.setVisibility(View.GONE);
            holder.bearingView.setVisibility(View.GONE);
        } else {
            holder.bearingLabelView.setVisibility(View.VISIBLE);
            holder.bearingView.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.showDate) {
            holder.extraView8.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
        } else {
            holder.extraView8.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.showNote) {
            holder.extraView9.setVisibility(View.GONE);
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.extraView9.setVisibility(View.VISIBLE);
            holder.notesView.setVisibility(View.VISIBLE);
        }

        if (!MainActivity.showAddress) {
            holder.extraView10.setVisibility(View.GONE);
            holder.addressView.setVisibility(View.GONE);
        } else {
            holder.extraView10.setVisibility(View.VISIBLE);
            holder.addressView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Each call returns a new anonymous filter. It reads the outer adapter's full lists and writes
     * the adapter's shown fields directly.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResultsid = new FilterResults();
                FilterResults filterResultsname = new FilterResults();
                FilterResults filterResultsLatLong = new FilterResults();
                FilterResults filterResultsDMs = new FilterResults();
                FilterResults filterResultsUTMs = new FilterResults();
                FilterResults filterResultsMGRS = new FilterResults();
                FilterResults filterResultsCRS = new FilterResults();
                FilterResults filterResultsNotes = new FilterResults();
                FilterResults filterResultsDates = new FilterResults();
                FilterResults filterResultsElevation = new FilterResults();
                FilterResults filterResultsEllipsoidElevation = new FilterResults();
                FilterResults filterResultsAddress = new FilterResults();
                FilterResults filterResultsImageUrl = new FilterResults();
                FilterResults filterResultsAccuracy = new FilterResults();
                FilterResults filterResultsSpeed = new FilterResults();
                FilterResults filterResultsBearing = new FilterResults();

                ArrayList<String> filteredId = new ArrayList<String>();
                ArrayList<String> filteredName = new ArrayList<String>();
                ArrayList<String> filteredLatLong = new ArrayList<String>();
                ArrayList<String> filteredDMS = new ArrayList<String>();
                ArrayList<String> filteredUtm = new ArrayList<String>();
                ArrayList<String> filteredMgrs = new ArrayList<String>();
                ArrayList<String> filteredCrs = new ArrayList<String>();
                ArrayList<String> filteredNote = new ArrayList<String>();
                ArrayList<String> filteredDate = new ArrayList<String>();
                ArrayList<String> filteredElevation = new ArrayList<String>();
                ArrayList<String> filteredEllipsoidElevation = new ArrayList<String>();
                ArrayList<String> filteredAddress = new ArrayList<String>();
                ArrayList<String> filteredImageUrl = new ArrayList<String>();
                ArrayList<String> filteredAccuracy = new ArrayList<String>();
                ArrayList<String> filteredSpeed = new ArrayList<String>();
                ArrayList<String> filteredBearing = new ArrayList<String>();

                // The constraint is lowercased once, before the loop. A null constraint throws
                // here. An empty one matches every row, since every string starts with "".
                // Example: ids "Trace1", "track2" and "Home" with constraint "TR" become "tr";
                // rows 0 and 1 are kept and row 2 is dropped.
                constraint = constraint.toString().toLowerCase();
                // The loop bound comes from ids alone; each other full list is read at the same
                // index.
                for (int i = 0; i < ids.size(); i++) {
                    String data = ids.get(i);
                    String name = names.get(i);
                    String latlong = latLongs.get(i);
                    String dmsData = dmsValues.get(i);
                    String utmData = utmValues.get(i);
                    String mgrsData = mgrsValues.get(i);
                    String crsData = crsValues.get(i);
                    String noteData = notes.get(i);
                    String dateData = dates.get(i);
                    String elevData = elevations.get(i);
                    String eleData = ellipsoidElevations.get(i);
                    String addressData = addresses.get(i);
                    String imageData = imageUrls.get(i);
                    String accuracyData = accuracies.get(i);
                    String speedData = speeds.get(i);
                    String bearingData = bearings.get(i);

                    // Only the id is tested; names, notes and the other columns are never
                    // searched. A kept row adds all sixteen values, so every filtered list stays
                    // aligned at the row's new index.
                    if (data.toLowerCase().startsWith(constraint.toString())) {
                        filteredId.add(data);
                        filteredName.add(name);
                        filteredLatLong.add(latlong);
                        filteredDMS.add(dmsData);
                        filteredUtm.add(utmData);
                        filteredMgrs.add(mgrsData);
                        filteredCrs.add(crsData);
                        filteredNote.add(noteData);
                        filteredDate.add(dateData);
                        filteredElevation.add(elevData);
                        filteredEllipsoidElevation.add(eleData);
                        filteredAddress.add(addressData);
                        filteredImageUrl.add(imageData);
                        filteredAccuracy.add(accuracyData);
                        filteredSpeed.add(speedData);
                        filteredBearing.add(bearingData);
                    }
                }


                // performFiltering runs on the filter's worker thread, so the shown lists are
                // replaced in publishResults, on the UI thread; the id results carry all sixteen.
                filterResultsid.count = filteredId.size();
                // The array's order sets the indexes that publishResults reads: 0 ids, 1 names, 2
                // lat/long, 3 DMS, 4 UTM, 5 MGRS, 6 CRS, 7 notes, 8 dates, 9 elevations, 10
                // ellipsoid, 11 addresses, 12 image URLs, 13 accuracies, 14 speeds, 15 bearings.
                // Reordering either side without the other mismatches the columns.
                filterResultsid.values = new Object[]{filteredId, filteredName, filteredLatLong,
                        filteredDMS, filteredUtm, filteredMgrs, filteredCrs, filteredNote, filteredDate,
                        filteredElevation, filteredEllipsoidElevation, filteredAddress,
                        filteredImageUrl, filteredAccuracy, filteredSpeed, filteredBearing};

                filterResultsname.count = filteredName.size();
                filterResultsname.values = filteredName;

                filterResultsLatLong.count = filteredLatLong.size();
                filterResultsLatLong.values = filteredLatLong;

                filterResultsDMs.count = filteredDMS.size();
                filterResultsDMs.values = filteredDMS;

                filterResultsUTMs.count = filteredUtm.size();
                filterResultsUTMs.values = filteredUtm;

                filterResultsMGRS.count = filteredMgrs.size();
                filterResultsMGRS.values = filteredMgrs;

                filterResultsCRS.count = filteredCrs.size();
                filterResultsCRS.values = filteredCrs;

                filterResultsNotes.count = filteredNote.size();
                filterResultsNotes.values = filteredNote;

                filterResultsDates.count = filteredDate.size();
                filterResultsDates.values = filteredDate;

                filterResultsElevation.count = filteredElevation.size();
                filterResultsElevation.values = filteredElevation;

                filterResultsEllipsoidElevation.count = filteredEllipsoidElevation.size();
                filterResultsEllipsoidElevation.values = filteredEllipsoidElevation;

                filterResultsAddress.count = filteredAddress.size();
                filterResultsAddress.values = filteredAddress;

                filterResultsImageUrl.count = filteredImageUrl.size();
                filterResultsImageUrl.values = filteredImageUrl;

                filterResultsAccuracy.count = filteredAccuracy.size();
                filterResultsAccuracy.values = filteredAccuracy;

                filterResultsSpeed.count = filteredSpeed.size();
                filterResultsSpeed.values = filteredSpeed;

                filterResultsBearing.count = filteredBearing.size();
                filterResultsBearing.values = filteredBearing;

                // Only the id result goes back to the framework; its count is the number of
                // matching rows.
                return filterResultsid;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The cast relies on values being the Object[] built in performFiltering.
                Object[] lists = (Object[]) results.values;
                // All sixteen shown lists are replaced before notifyDataSetChanged, so the next
                // getView sees lists of equal length.
                shownIds = (ArrayList<String>) lists[0];
                shownNames = (ArrayList<String>) lists[1];
                shownLatLongs = (ArrayList<String>) lists[2];
                shownDmsValues = (ArrayList<String>) lists[3];
                shownUtmValues = (ArrayList<String>) lists[4];
                shownMgrsValues = (ArrayList<String>) lists[5];
                shownCrsValues = (ArrayList<String>) lists[6];
                shownNotes = (ArrayList<String>) lists[7];
                shownDates = (ArrayList<String>) lists[8];
                shownElevations = (ArrayList<String>) lists[9];
                shownEllipsoidElevations = (ArrayList<String>) lists[10];
                shownAddresses = (ArrayList<String>) lists[11];
                shownImageUrls = (ArrayList<String>) lists[12];
                shownAccuracies = (ArrayList<String>) lists[13];
                shownSpeeds = (ArrayList<String>) lists[14];
                shownBearings = (ArrayList<String>) lists[15];
                notifyDataSetChanged();
            }
        };
    }

    /**
     * One holder is made per inflated row and stored as its tag; its fields are filled once, at
     * inflation.
     */
    public class TraceRowHolder {
        public TextView idView;
        public TextView nameView;
        public TextView latLongView;
        public TextView dmsView;
        public TextView utmView;
        public TextView mgrsView;
        public TextView crsView;
        public TextView notesView;
        public TextView dateView;
        public TextView elevationView;
        public TextView ellipsoidView;
        public TextView addressView;
        public ImageView imageView;
        public TextView accuracyView;
        public TextView speedView;
        public TextView bearingView;

        public TextView extraView1;
        public TextView extraView2;
        public TextView extraView3;
        public TextView extraView4;
        public TextView extraView5;
        public TextView crsTextView;
        public TextView extraView6;
        public TextView extraView7a;
        public TextView extraView7;
        public TextView speedLabelView;
        public TextView bearingLabelView;
        public TextView extraView8;
        public TextView extraView9;
        public TextView extraView10;
    }
}
