/*
 * newInstance stores the page URL in the fragment's arguments, and onCreateView builds a WebView
 * that loads it as the fragment's whole view.
 */
package com.syterix.tiesto.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a tour's ticket page inside the app.
 */
public class TourWebviewFragment extends Fragment {
    private static final String ARG_URL = "url";

    /**
     * Arguments survive the system recreating the fragment, so the URL is restored with it.
     */
    public static TourWebviewFragment newInstance(String url) {
        TourWebviewFragment fragment = new TourWebviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // Links on the ticket page open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // getArguments is only set through newInstance, so the fragment must be created that way.
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }
}
