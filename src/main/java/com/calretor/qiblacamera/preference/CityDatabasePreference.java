package com.calretor.qiblacamera.preference;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.calretor.astrolib.ObsInfo;
import com.calretor.qiblacamera.R;
import com.calretor.qiblacamera.StringMatcher;
import com.calretor.qiblacamera.db.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lets the user pick a city of the bundled database. The list narrows to the names that match the
 * typed text; a pick stores the city's latitude and longitude as floats under key + "-lat" and
 * "-lon" and its name under key + "-city", then closes the dialog.
 */
public class CityDatabasePreference extends CityPreference
    implements TextWatcher, AdapterView.OnItemClickListener {
    final static String LOG_TAG = "CityDatabasePreference";

    ArrayList<ObsInfo> mCities;
    final ArrayList<ObsInfo> mShown = new ArrayList<ObsInfo>();
    ArrayAdapter<String> mAdapter;

    public CityDatabasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.city_db);
    }

    /** The cities of the bundled database, copied into place first if needed. */
    public static ArrayList<ObsInfo> loadCities(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            Log.e(LOG_TAG, "cannot copy the city database", e);
        }
        return dbHelper.getCities();
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mCities = loadCities(getContext());
        mAdapter = new ArrayAdapter<String>(getContext(),
            android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lvCity = (ListView) view.findViewById(R.id.lvCity);
        lvCity.setAdapter(mAdapter);
        lvCity.setOnItemClickListener(this);
        ((EditText) view.findViewById(R.id.edtSearch)).addTextChangedListener(this);
        filter("");
    }

    /** Shows the cities whose name matches the keyword; an empty keyword shows them all. */
    void filter(String keyword) {
        mShown.clear();
        mAdapter.clear();
        for (ObsInfo city : mCities) {
            if (keyword.length() == 0 || StringMatcher.match(city.city(), keyword)) {
                mShown.add(city);
                mAdapter.add(city.city());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        filter(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ObsInfo city = mShown.get(position);
        getSharedPreferences().edit()
            .putFloat(getKey() + "-lat", (float) city.degLatitude())
            .putFloat(getKey() + "-lon", (float) city.degLongitude())
            .putString(getKey() + "-city", city.city())
            .commit();
        getDialog().dismiss();
    }
}
