/*
 * Shows a dialog with three linked wheels filled from a content provider: top-level areas on the
 * left, the children of the selected left item in the center, and the children of the selected
 * center item on the right. CityPicker queries the provider again whenever the left or center
 * wheel changes, builds a new AreasAdapter over each cursor and closes the cursor of the adapter
 * it replaces. An optional code preselects the wheels by its prefixes: the first 3 characters for
 * the left wheel, the first 5 for the center wheel and the whole code for the right wheel. OK
 * dismisses the dialog and reports the three selected names plus the code of the right wheel's
 * item.
 */
package com.quavavo.o2o.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavavo.o2o.R;

/**
 * 城市选择控件
 */
public class CityPickerDialog {

    /**
     * 城市选择回调
     **/
    public interface CityPickerListener {
        /**
         * province, city and country are the display names of the three selected items;
         * countryCode is the code of the item selected on the right wheel.
         */
        void onCityPicked(String province, String city, String country, String countryCode);
    }


    /**
     * counryCode may be null or short, and then the wheels start on their first items; listener is
     * called on OK without a null check, so it must not be null.
     */
    public static void showDialog(Activity activity, int theme, String counryCode, final CityPickerListener
            listener) {
        final Dialog dialog = new Dialog(activity, theme);
        // The picker spans the full screen width in pixels and wraps its height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Constructing the picker runs the provider queries at once, so the wheels are filled
        // before the dialog is shown.
        final CityPicker cityPicker = new CityPicker(activity, counryCode);
        dialog.setContentView(cityPicker, lp);


        cityPicker.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onCityPicked(cityPicker.getProvince(), cityPicker.getCity(), cityPicker.getCountry(),
                        cityPicker.getCountryCode());
            }
        });
        // Cancel only dismisses the dialog and never calls the listener.
        cityPicker.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * View holding the three wheels; it acts as the item-selected listener for the left and center
     * wheels and cascades each change down to the wheels below.
     */
    @SuppressLint("ViewConstructor")
    static class CityPicker extends FrameLayout implements WheelPicker.OnItemSelectedListener {
        WheelPicker leftPicker;
        WheelPicker centerPicker;
        WheelPicker rightPicker;

        public CityPicker(Context context, String countryCode) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.content_city_picker, this, true);

            leftPicker = (WheelPicker) findViewById(R.id.main_wheel_left);
            centerPicker = (WheelPicker) findViewById(R.id.main_wheel_center);
            rightPicker = (WheelPicker) findViewById(R.id.main_wheel_right);

            // Only the left and center wheels get a listener, because the right wheel is the last
            // level and a change there needs no reload.
            leftPicker.setOnItemSelectedListener(this);
            centerPicker.setOnItemSelectedListener(this);
            // Filling the left wheel cascades through setCityData and setCountryData, so all three
            // wheels are filled when this returns.
            setProvinceData(countryCode);
            // This finds the same view as centerPicker.
            WheelPicker wheel = (WheelPicker) findViewById(R.id.main_wheel_center);
            wheel.setvIndicator(3);
        }

        private void setProvinceData(String countryCode) {
            ContentResolver resolver = getContext().getContentResolver();
            Cursor cursor = resolver.query(Uri.parse("content://com.selsavex.decoration/provinces"), new String[]{
                    "code",
                    "name",
                    "parent"
            }, null, null, null);
            final AreasAdapter adapter = new AreasAdapter(cursor);
            leftPicker.setAdapter(adapter);
            // Example: with code "1101020" the left wheel selects the row whose code is "110", the
            // center wheel selects "11010", and the right wheel selects "1101020".
            if (TextUtils.isEmpty(countryCode) || countryCode.length() < 3) {
                leftPicker.setSelectedItemPosition(0);
                setCityData(adapter.getCode(0), null);
            } else {
                // getIndexByCode returns 0 when no row matches, so an unknown prefix falls back to
                // the first item.
                int position = adapter.getIndexByCode(countryCode.substring(0, 3));
                leftPicker.setSelectedItemPosition(position);
                setCityData(adapter.getCode(position), countryCode);
            }
        }

        private void setCityData(String code, String countryCode) {
            final AreasAdapter adapter;
            Cursor cursor = getContext().getContentResolver().query(Uri.parse("content://com.selsavex" +
                    ".decoration/children/" + code), new String[]{
                    "code",
                    "name",
                    "parent"
            }, null, null, null);
            adapter = new AreasAdapter(cursor);
            // Closes the cursor of the adapter being replaced before the new one is set; on the
            // first call the instanceof check skips any adapter that is not an AreasAdapter.
            closeAdapter(centerPicker);
            centerPicker.setAdapter(adapter);
            // The full countryCode is passed down unchanged so the right wheel can match it in
            // full.
            if (TextUtils.isEmpty(countryCode) || countryCode.length() < 5) {
                centerPicker.setSelectedItemPosition(0);
                setCountryData(adapter.getCode(0), null);
            } else {
                int position = adapter.getIndexByCode(countryCode.substring(0, 5));
                centerPicker.setSelectedItemPosition(position);
                setCountryData(adapter.getCode(position), countryCode);
            }

        }

        private void setCountryData(final String parent, String countryCode) {
            final AreasAdapter adapter;
            Cursor cursor = getContext().getContentResolver().query(Uri.parse("content://com.selsavex" +
                    ".decoration/children/" + parent), new String[]{
                    "code",
                    "name",
                    "parent"
            }, null, null, null);
            adapter = new AreasAdapter(cursor);
            closeAdapter(rightPicker);
            rightPicker.setAdapter(adapter);
            // The right wheel compares the whole code, so it needs at least 7 characters to be
            // used.
            if (TextUtils.isEmpty(countryCode) || countryCode.length() < 7) {
                rightPicker.setSelectedItemPosition(0);
            } else {
                int position = adapter.getIndexByCode(countryCode);
                rightPicker.setSelectedItemPosition(position);
            }

        }


        /**
         * Closes the old adapter's cursor only when it is an AreasAdapter with a non-null cursor;
         * this lets it run on wheels that have no AreasAdapter yet.
         */
        private static void closeAdapter(WheelPicker picker) {
            WheelPicker.Adapter old = picker.getAdapter();
            if (old instanceof AreasAdapter && ((AreasAdapter) old).mCursor != null) {
                ((AreasAdapter) old).mCursor.close();
            }
        }

        @Override
        public void onItemSelected(WheelPicker picker, Object data, int position) {
            // Dispatches by view id: a left change reloads the center wheel and, through it, the
            // right one; a center change reloads only the right wheel. Passing null selects the
            // first item on each reloaded wheel.
            if (picker.getId() == R.id.main_wheel_left) {
                AreasAdapter adapter = (AreasAdapter) picker.getAdapter();
                String parent = adapter.getCode(position);
                setCityData(parent, null);
            } else if (picker.getId() == R.id.main_wheel_center) {
                AreasAdapter adapter = (AreasAdapter) picker.getAdapter();
                String parent = adapter.getCode(position);
                setCountryData(parent, null);
            }
        }

        /**
         * Each getter moves the adapter's cursor to the wheel's current position to read the name.
         */
        public String getProvince() {
            return leftPicker.getAdapter().getText(leftPicker.getCurrentItemPosition());
        }

        public String getCity() {
            return centerPicker.getAdapter().getText(centerPicker.getCurrentItemPosition());
        }

        public String getCountry() {
            return rightPicker.getAdapter().getText(rightPicker.getCurrentItemPosition());
        }

        /**
         * The cast relies on setCountryData having installed an AreasAdapter on the right wheel.
         */
        public String getCountryCode() {
            WheelPicker.Adapter adapter = rightPicker.getAdapter();
            return ((AreasAdapter) adapter).getCode(rightPicker.getCurrentItemPosition());
        }
    }

    /**
     * Exposes the rows of one cursor to a wheel, with wheel positions mapping directly to cursor
     * rows; the name column gives the text shown and the code column gives the key used for
     * lookups.
     */
    static class AreasAdapter implements WheelPicker.Adapter {
        private Cursor mCursor;
        private int nameIndex;
        private int codeIndex;

        /**
         * Column indexes are looked up once here, so the cursor must not be null and must contain
         * the name and code columns.
         */
        public AreasAdapter(Cursor cursor) {
            this.mCursor = cursor;
            this.nameIndex = mCursor.getColumnIndex("name");
            this.codeIndex = mCursor.getColumnIndex("code");
        }

        @Override
        public int getCount() {
            return mCursor.getCount();
        }

        @Override
        public String getText(int position) {
            // getText and getCode both move the same shared cursor, so each read leaves it
            // positioned at the last row read.
            mCursor.moveToPosition(position);
            return mCursor.getString(nameIndex);
        }

        public String getCode(int position) {
            mCursor.moveToPosition(position);
            return mCursor.getString(codeIndex);
        }

        /**
         * Linear scan for the first row whose code equals the given code, returning 0 when none
         * matches or the cursor is empty.
         */
        public int getIndexByCode(String code) {
            int count = getCount();
            for (int i = 0; i < count; i++) {
                String data = getCode(i);
                if (code.equals(data)) {
                    return i;
                }
            }
            return 0;
        }


        /**
         * The cursor is also closed when this adapter is collected. Every reload builds a new
         * adapter and cursor, and closes the cursor of the adapter it replaces.
         */
        @Override
        protected void finalize() throws Throwable {
            if (mCursor != null) {
                mCursor.close();
            }
            super.finalize();
        }
    }
}
