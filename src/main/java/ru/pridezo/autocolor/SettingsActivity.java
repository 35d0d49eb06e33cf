/*
 * Hosts SettingsFragment in the settings_container view under a toolbar with an Up button.
 * onCreate adds the fragment only on a fresh start, and loadFragment swaps fragments into the
 * container. onActivityResult passes results on to the hosted SettingsFragment.
 */
package ru.pridezo.autocolor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.dialog.SettingsFragment;
import base.BaseActivity;

public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.action_settings);
        // Здесь код инициализации your AdMob App
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // On recreation, the FragmentManager restores the existing fragment itself, so adding it
        // again would replace the restored instance.
        if (savedInstanceState == null) {
            loadFragment(SettingsFragment.newInstance(), false);
        }
    }

    private void loadFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pending transactions run first, so the replace below is applied after them. Both
        // branches replace the container content, but only addToBackStack = true records the
        // change so that Back returns to the previous fragment.
        fragmentManager.executePendingTransactions();
        FragmentTransaction fragmentTransaction;
        if (!addToBackStack) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.settings_container, fragment, null);
        } else {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.settings_container, fragment, null);
            fragmentTransaction.addToBackStack("ru.example.autocolor");
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // Results are forwarded only when the container currently holds a SettingsFragment; other
        // fragments or an empty container get nothing.
        if (fragment instanceof SettingsFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, SettingsActivity.class);
        return intent;
    }

}
