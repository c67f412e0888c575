/*
 * Hosts the laboratory preference screen: the activity sets up its title bar and back button, then
 * places PrefFragment in its container. The fragment loads the preference XML and wires the
 * entries it looks up: an availability check for the MAA switch, WebView debugging, summaries for
 * two list preferences, a URL-opening dialog, a diagnose launcher, and local broadcasts for the
 * script and image toggles. Because the listeners return true, the preference framework stores
 * each new value, and the getters in Laboratory read those values back.
 */
package com.quavavo.o2o.optional;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.controller.HandleUtil;

public class LaboratoryActivity extends HeadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laboratory);
        initBar();
        titleBar.setText("实验室");
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Uses the platform fragment manager because PrefFragment extends the framework
        // PreferenceFragment. The replace call swaps out any fragment already in the container,
        // such as one restored after recreation.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new PrefFragment()).commit();
    }

    public static class PrefFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_laboratory);
            // The MAA switch is disabled when the proxy class cannot be loaded, so the user cannot
            // change it, and the summary then explains why.
            SwitchPreference maa = (SwitchPreference) findPreference("pref_optional_maa_enable");
            boolean maaEnable = isMaaEnable();
            maa.setEnabled(maaEnable);
            if(!maaEnable) {
                maa.setSummary("MAA 插件未加载");
            }
            SwitchPreference webViewDebug = (SwitchPreference) findPreference("pref_optional_web_view_debug");
            // Below KITKAT the setting is forced off and disabled, because
            // WebView.setWebContentsDebuggingEnabled only exists from that API level.
            webViewDebug.setChecked(webViewDebug.isChecked() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
            webViewDebug.setEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webViewDebug.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Converting through String gives a Boolean from the new value. The call
                        // applies at once to every WebView in the process, and returning true lets
                        // the switch store the value.
                        Boolean value = Boolean.valueOf(String.valueOf(newValue));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            WebView.setWebContentsDebuggingEnabled(value);
                        }
                        return true;
                    }
                });

            }

            final ListPreference logLevelPref = (ListPreference) findPreference("pref_optional_web_view_log_level");
            logLevelPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // findIndexOfValue maps the chosen value to its position in the entry values,
                    // and that position indexes the parallel entries array, so the summary shows
                    // the readable label.
                    preference.setSummary(logLevelPref.getEntries()[logLevelPref.findIndexOfValue((String) newValue)]);
                    return true;
                }
            });
            // Calls the listener once by hand with the stored value, so the summary is filled when
            // the screen opens and not only after the first change.
            logLevelPref.getOnPreferenceChangeListener().onPreferenceChange(logLevelPref, Laboratory.getWebViewLogLevel(getActivity()));


            final ListPreference autoDestroyListPref = (ListPreference) findPreference("pref_optional_web_view_background_destroy_time");
            autoDestroyListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    preference.setSummary(autoDestroyListPref.getEntries()[autoDestroyListPref.findIndexOfValue((String) newValue)]);
                    return true;
                }
            });
            // Sets up the summary for the destroy-time list the same way. It passes the raw string
            // rather than the parsed milliseconds, so the value matches the list's entry values.
            autoDestroyListPref.getOnPreferenceChangeListener().onPreferenceChange(autoDestroyListPref, Laboratory.getAutoDestroyWebViewTimeString(getActivity()));

            Preference networkDiagnose = findPreference("pref_optional_network_diagnose");
            networkDiagnose.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Inflated with a null parent because the dialog supplies its own container.
                    View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_laboratory_openurl, null);
                    final EditText etURL = (EditText) root.findViewById(R.id.et_url);
                    final CheckBox qjWebChk = (CheckBox) root.findViewById(R.id.chk_qj_webview);
                    (new AlertDialog(getActivity())).builder()
                            .setContentView(root)
                            .setPositiveButton("打开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String inputURL = etURL.getText().toString();
                            // Empty input does nothing. Otherwise the checkbox chooses between an
                            // implicit intent for the webbrower action, carrying the URL as an
                            // extra, and handing the URL to HandleUtil.handUri.
                            if(!TextUtils.isEmpty(inputURL)) {
                                if(qjWebChk.isChecked()) {
                                    Intent intent = new Intent("com.selsavex.decoration.action.webbrower");
                                    intent.putExtra("quavavo_webview_url", inputURL);
                                    startActivity(intent);
                                } else {
                                    HandleUtil.handUri(getActivity(), inputURL);
                                }
                            }
                        }
                    }).setNegativeButton("取消", null).show();
                    return true;
                }
            });

            Preference maaDiagnose = findPreference("pref_optional_maa_network_diagnose");
            maaDiagnose.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Checks the stored preference, not whether the class is present. If the
                    // diagnose activity class is missing, the exception is only logged and nothing
                    // opens.
                    if(Laboratory.isMAAEnable(getActivity())) {
                        try {
                            Intent intent = new Intent(getActivity(), Class.forName("com.mato.sdk.proxy.MaaDiagnoseActivity"));
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            Log.e("Laboratory", e.getMessage(), e);
                        }

                    }
                    return true;
                }
            });

            findPreference("pref_optional_web_view_js_enable").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Sends the new value as a local broadcast inside this process. The unboxing
                    // cast expects newValue to be a Boolean.
                    Intent intent = new Intent("com.selsavex.decoration.JS_ENABLE_CHANGED");
                    intent.putExtra("VALUE", (boolean) newValue);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    return true;
                }
            });

            findPreference("pref_optional_web_view_block_image").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Follows the same pattern for image blocking, with its own action string.
                    Intent intent = new Intent("com.selsavex.decoration.BLOCK_IMAGE_CHANGED");
                    intent.putExtra("VALUE", (boolean) newValue);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    return true;
                }
            });
        }

        /**
         * Probes for the proxy class by name, and a ClassNotFoundException means the class is not
         * on the classpath.
         */
        private boolean isMaaEnable() {
            try {
                Class.forName("com.mato.sdk.proxy.Proxy");
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }
}
