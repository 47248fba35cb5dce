/*
 * Dialog preference for editing a latitude, a longitude and a whole-hour timezone, kept as floats
 * under the preference key plus "-lat", "-lon" and "-tz". onCreateDialogView must run first,
 * because it inflates the view that every other method reads. onBindDialogView splits each stored
 * angle into a sign, whole degrees and minutes, and onClick keeps each hemisphere radio pair in
 * opposite states. onDialogClosed parses the fields back, applies the hemisphere signs and commits
 * the result only on a positive close.
 */
package com.calretor.qiblacamera.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calretor.astrolib.Astro;
import com.calretor.qiblacamera.R;

public class CustomLocationPreference extends DialogPreference
    implements View.OnClickListener {
    final static String LOG_TAG="CustomLocationPreference";

    public CustomLocationPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Set by onCreateDialogView. Every other method finds its fields through this view, so it must
     * be set before they run.
     */
    View mView;

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        SharedPreferences prefs = getSharedPreferences();

        // These defaults apply when nothing is stored under the key: a negative latitude, a
        // positive longitude and a timezone of 7.
        double lat = prefs.getFloat(getKey() + "-lat", -6.1333f);
        double lon = prefs.getFloat(getKey() + "-lon", 106.75f);
        double tz = prefs.getFloat(getKey() + "-tz", 7);

        EditText edtTz=(EditText) mView.findViewById(R.id.edtTimezone);
        // The (int) cast truncates the stored float, so 7.0 shows as 7.
        edtTz.setText(String.format("%d", (int)tz));

        // Sign and magnitude are split apart: signum gives -1, 0 or 1, and multiplying by it
        // leaves the absolute value. For example, -6.1333 becomes 6.1333 with signLat -1, and the
        // sign later picks the radio button.
        double signLat=Math.signum(lat);
        double signLon=Math.signum(lon);
        lat *= signLat;
        lon *= signLon;


        initLoc(lat, R.id.edtLatDeg, R.id.edtLatMin);
        initLoc(lon, R.id.edtLongDeg, R.id.edtLongMin);

        RadioButton cbNorth = (RadioButton) mView.findViewById(R.id.rdNorth);
        RadioButton cbEast = (RadioButton) mView.findViewById(R.id.rdEast);

        // An angle of exactly 0 has signum 0, so it shows as South or West. onClick is called
        // directly because setChecked does not fire the click listener, and the call sets the
        // partner button to the opposite state.
        cbNorth.setChecked(signLat>0);
        onClick(cbNorth);

        cbEast.setChecked(signLon>0);
        onClick(cbEast);
    }

    /**
     * Writes a non-negative angle as whole degrees and minutes into the two fields. Seconds are
     * worked out only so they can round up and carry: 6.1333 gives deg 6 and min 7, and if sdiff
     * comes out as 59.88 it rounds to 60 and carries, giving 6° 8'.
     */
    void initLoc(double val, int id_deg, int id_min) {
        int deg = (int)Math.floor(val);
        int min = (int)Astro.fmod((val - deg) * 60, 60);
        int sec = 0;

        double sdiff = Astro.fmod(((val - deg)) * 3600, 60);
        // sdiff2 is the fractional part of the seconds, so a fraction of 0.5 or more rounds up and
        // anything less rounds down.
        double sdiff2 = sdiff - Math.floor(sdiff);
        if (sdiff2 >= 0.5) {
            sec = (int)Math.floor(sdiff)+1;
        } else {
            sec = (int)Math.floor(sdiff);
        }

        // rounding the seconds up may carry into minutes and degrees
        if (sec>=60) {
            sec-=60;
            min++;
            if (min>=60) {
                min=min-60;
                deg++;
                    // A carry that brings deg to 360 wraps it back to 0.
                    if (deg>=360) {
                        deg=deg-360;
                }
            }
        }


        EditText edtDeg=(EditText) mView.findViewById(id_deg);
        // Only degrees and minutes are displayed; the seconds affect them solely through the carry
        // above.
        edtDeg.setText(String.format("%d", deg));
        EditText edtMin=(EditText) mView.findViewById(id_min);
        edtMin.setText(String.format("%d", min));
    }

    @Override
    protected View onCreateDialogView() {
        LayoutInflater inflater=LayoutInflater.from(getContext());
        // Kept in mView so that onBindDialogView, onClick and onDialogClosed can find their
        // fields.
        mView=inflater.inflate(R.layout.location,null);


        RadioButton rdb;

        // All four hemisphere buttons send their clicks to onClick, which sets each one's partner
        // to the opposite state.
        rdb=(RadioButton) mView.findViewById(R.id.rdEast);
        rdb.setOnClickListener(this);

        rdb=(RadioButton) mView.findViewById(R.id.rdWest);
        rdb.setOnClickListener(this);

        rdb=(RadioButton) mView.findViewById(R.id.rdNorth);
        rdb.setOnClickListener(this);

        rdb=(RadioButton) mView.findViewById(R.id.rdSouth);
        rdb.setOnClickListener(this);

        return mView;


    }

    @Override
    public void onClick(View view) {

        Log.d("onRadioClick()", "----------click-----");
        RadioButton cbView=(RadioButton) view;
        RadioButton rdO;

        // Each button sets its partner to the inverse of its own checked state. For example,
        // clicking West leaves West checked and unchecks East.
        switch (cbView.getId()) {
            case R.id.rdEast:
                rdO=(RadioButton) mView.findViewById(R.id.rdWest);
                rdO.setChecked(!cbView.isChecked());
                break;
            case R.id.rdWest:
                rdO=(RadioButton) mView.findViewById(R.id.rdEast);
                rdO.setChecked(!cbView.isChecked());
                break;
            case R.id.rdNorth:
                rdO=(RadioButton) mView.findViewById(R.id.rdSouth);
                rdO.setChecked(!cbView.isChecked());
                break;
            case R.id.rdSouth:
                rdO=(RadioButton) mView.findViewById(R.id.rdNorth);
                rdO.setChecked(!cbView.isChecked());
                break;


        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        // Nothing is saved when the dialog closes without the positive button.
        if (positiveResult) {
            try {
                SharedPreferences prefs = getSharedPreferences();
                SharedPreferences.Editor prefEditor = prefs.edit();

                EditText edtLatDeg = (EditText) mView.findViewById(R.id.edtLatDeg);
                // An empty or non-numeric field makes parseInt throw before anything is committed; the
                // stored values stay.
                int latDeg=Integer.parseInt(edtLatDeg.getText().toString());

                EditText edtLatMin = (EditText) mView.findViewById(R.id.edtLatMin);
                int latMin=Integer.parseInt(edtLatMin.getText().toString());

                EditText edtLonDeg = (EditText) mView.findViewById(R.id.edtLongDeg);
                int lonDeg=Integer.parseInt(edtLonDeg.getText().toString());

                EditText edtLonMin = (EditText) mView.findViewById(R.id.edtLongMin);
                int lonMin=Integer.parseInt(edtLonMin.getText().toString());


                EditText edtTz=(EditText) mView.findViewById(R.id.edtTimezone);
                int timezone=Integer.parseInt(edtTz.getText().toString());

                // Minutes become a decimal fraction, so 6° and 8' give 6 + 8/60 = 6.1333. The 60.0
                // literal keeps the division in floating point.
                double lat=latDeg+latMin/60.0;
                double lon=lonDeg+lonMin/60.0;

                RadioButton chkNorth=(RadioButton) mView.findViewById(R.id.rdNorth);
                // The North button gives +1 and anything else gives -1, so choosing South stores a
                // negative latitude, for example -6.1333.
                double signLat=chkNorth.isChecked()?+1:-1;
                lat*=signLat;

                RadioButton chkEast=(RadioButton) mView.findViewById(R.id.rdEast);
                double signLon=chkEast.isChecked()?+1:-1;
                lon*=signLon;

                Log.d(LOG_TAG, String.format("lat=%d %d,lon=%d %d,tz=%d", latDeg, latMin, lonDeg, lonMin, timezone));
                Log.d(LOG_TAG, String.format("lat=%f,lon=%f,tz=%d", lat, lon, timezone));



                // The values are written under the same suffixes that onBindDialogView reads, so
                // the dialog shows them the next time it opens. The int timezone is widened to a
                // float.
                prefEditor.putFloat(getKey() + "-lat", (float) lat);
                prefEditor.putFloat(getKey() + "-lon", (float) lon);
                prefEditor.putFloat(getKey() + "-tz", timezone);


                // commit writes all three values together and synchronously.
                prefEditor.commit();


            } catch (NumberFormatException e) {
                // A field that fails to parse only logs here; the dialog closes with the earlier
                // values left as they were.
                Log.d(LOG_TAG, "not stored: " + e.getMessage());
            }
        }
    }



}
