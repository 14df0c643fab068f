/*
 * Lists the device's contacts that have phone numbers in a RecyclerView and fills a native ad slot
 * above it. onCreateView calls initView, which reuses the static loglist when it already has rows;
 * otherwise AccessContact starts a contacts CursorLoader after 3 seconds. onLoadFinished rebuilds
 * loglist with one CallLogsList per contact, running a Phone query for each contact. It then calls
 * CallingCalllogs, which hands the list to the adapter and hides the progress views after another
 * 3 seconds. The ad loads on its own through a listener that builds the ad views once the ad
 * arrives.
 */
package com.jalberix.callerid.fragments;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.jalberix.callerid.R;
import com.jalberix.callerid.Utils.CallLoadAdapter;
import com.jalberix.callerid.Utils.CallLogsList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

@SuppressLint("ValidFragment")
public class CallFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Used by onCreateLoader to sort contacts by display name.
     */
    String displayNameColumn = ContactsContract.Contacts.DISPLAY_NAME;
    String dataColumn = ContactsContract.CommonDataKinds.Phone.NUMBER;
    private View callLogView;
    private RecyclerView callLogList;
    private CallLoadAdapter _callLoadAdapter;
    private Cursor cur;
    /**
     * Static, so it outlives fragment instances. onLoadFinished clears it before adding the rows
     * of each completed load.
     */
    public static ArrayList<CallLogsList> loglist = new ArrayList<>();
    private ProgressBar _loadingProgress;
    private CallLogsList cll;
    private HashMap<String, String> map;
    private NativeAd nativeAd;
    private RelativeLayout nativeAdContainer;
    private LinearLayout adView;
    private int ac_id;
    TextView progressText;

    /**
     * Fragments need a public no-argument constructor so the platform can recreate them.
     */
    public CallFragment() {
        super();
    }



    /**
     * Waits 3000 ms before starting loader id 1 on the activity's loader manager, with this
     * fragment as callbacks. The null check skips the start if the fragment was detached during
     * the wait. If a loader with id 1 already exists, initLoader reuses it.
     */
    private void AccessContact() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity()!= null) {
                    getActivity().getSupportLoaderManager().initLoader(1, null, CallFragment.this);
                }

            }
        }, 3000);

    }

    /**
     * After another 3000 ms, attaches the adapter and gives it loglist. The progress bar and text
     * are hidden only if the bar is still shown, so the first display of a fresh load comes about
     * 6 seconds after initView.
     */
    private void CallingCalllogs() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {


                if (getActivity() != null && getActivity().getContentResolver() != null) {
                    callLogList.setAdapter(_callLoadAdapter);
                    _callLoadAdapter.setListData(loglist);
                }

                if (_loadingProgress.isShown()) {
                    _loadingProgress.setVisibility(View.GONE);
                    progressText.setVisibility(View.INVISIBLE);
                }
            }


        }, 3000);
    }

    /**
     * Builds the native ad and registers a listener; the ad views are created only in onAdLoaded.
     */
    private void FBNativeAD() {
        nativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the current nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Drops earlier view bindings before the ad is bound to the new views below.
                nativeAd.unregisterView();

                nativeAdContainer = callLogView.findViewById(R.id.fad);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Inflating with attachToRoot false and then calling addView adds the ad layout to
                // the container exactly once.
                adView = (LinearLayout) inflater.inflate(R.layout.fb_native_list, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                LinearLayout adChoicesContainer = callLogView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                // Index 0 puts the AdChoices view first in its container.
                adChoicesContainer.addView(adChoicesView, 0);

                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when there is
                // no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Only the title and the call-to-action button are registered as clickable.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        nativeAd.loadAd();
    }


    /**
     * Looks up the encoded number through the PhoneLookup filter URI and returns the first display
     * name. It returns null when the cursor is null or has no rows, and the finally block closes
     * the cursor on every path.
     */
    private String getContactname(String number){
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        Cursor cursor = getActivity().getContentResolver().query(
                lookupUri,
                new String[]{ContactsContract.Data.DISPLAY_NAME},
                null,
                null,
                null);
        try{
            if (cursor == null){
                return null;
            } else {
                String name = null;
                if (cursor.moveToFirst()){
                    name = cursor.getString(
                            cursor.getColumnIndex(
                                    ContactsContract.Data.DISPLAY_NAME));
                }
                return name;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
    }

    /**
     * Must run after callLogView is inflated. A loglist left with rows by an earlier instance is
     * shown at once, with no loader and no delay; an empty one triggers AccessContact.
     */
    private void initView() {
        _loadingProgress = callLogView.findViewById(R.id.progressBar);
        _loadingProgress.setVisibility(View.VISIBLE);
        callLogList = callLogView.findViewById(R.id.call_log_list);
        progressText = callLogView.findViewById(R.id.progress_text);
        callLogList.setLayoutManager(new LinearLayoutManager(getActivity()));

        _callLoadAdapter = new CallLoadAdapter(getActivity());
        if (loglist.size() > 0) {
            _loadingProgress.setVisibility(View.GONE);
            progressText.setVisibility(View.INVISIBLE);

            callLogList.setAdapter(_callLoadAdapter);
            _callLoadAdapter.setListData(loglist);
        } else {
            AccessContact();
        }

    }



    /**
     * Queries all Contacts columns with no filter. The sort string becomes "display_name COLLATE
     * NOCASE", so names sort without regard to case.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String sortOrder = String.format("%1$s COLLATE NOCASE", displayNameColumn);
        return new CursorLoader(getActivity(), uri, null, null, null, sortOrder);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        callLogView = inflater.inflate(R.layout.fragment_call_log, container, false);

        initView();

        FBNativeAD();


        return callLogView;
    }


    /**
     * Copies every contact row into loglist, so the loader's cursor is not needed after this
     * method.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

        Cursor phones;
        // loglist is cleared before rebuilding, so repeated loads do not duplicate entries.
        loglist.clear();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // HAS_PHONE_NUMBER is read as a string and parsed, and only contacts with a value
                // above 0 get a Phone query.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    // requireNonNull throws if the fragment has lost its activity by the time the
                    // load finishes.
                    phones = Objects.requireNonNull(getActivity()).getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    assert phones != null;
                    // Resetting cll for each contact keeps a contact whose Phone query returns no
                    // rows from re-adding the previous contact's entry.
                    cll = null;
                    while (phones.moveToNext()) {

                        // TYPE_MOBILE and default share one body, so every phone type is taken,
                        // and each later row overwrites cll.
                        switch (phones.getInt(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            default:
                                String num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                cll = new CallLogsList(name, num,null,0,null,null);
                        }
                    }

                    // One entry per contact with a number row is added, holding the last number
                    // read for that contact.
                    if (cll != null)
                        loglist.add(cll);
                    // Each per-contact cursor is closed here, after its rows are read.
                    phones.close();
                }
            }
        }
        // The shown list is this same object: a reload that shrinks it must reach the adapter.
        _callLoadAdapter.notifyDataSetChanged();


        // Starts the delayed hand-off to the adapter and the hiding of the progress views.
        CallingCalllogs();


    }

    /**
     * Nothing to release, because onLoadFinished keeps no reference to the loader's cursor.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Refreshes the adapter for changes made to the shared loglist while the fragment was stopped.
     * _callLoadAdapter exists by now because onCreateView runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();

        _callLoadAdapter.notifyDataSetChanged();
    }
}
