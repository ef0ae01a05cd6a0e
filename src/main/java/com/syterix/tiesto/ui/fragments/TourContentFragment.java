/*
 * Shows a list of upcoming tours under a collapsing header for the next tour, and opens a ticket
 * page for a tour that has tickets available. The header starts from the tour saved in
 * preferences, and a REST fetch then refreshes both the header and the list, saving the new first
 * tour back. Network events from the bus switch between the list and an offline image, and a
 * reconnect retries the fetch while the list is still empty. The host must implement
 * OnFragmentInteractionListener and be a BaseActivity, and onCreateView must bind the views before
 * any other method touches them.
 */
package com.syterix.tiesto.ui.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.Tour;
import com.syterix.tiesto.ui.activities.BaseActivity;
import com.syterix.tiesto.ui.adapters.TourListAdapter;
import com.syterix.tiesto.ui.navdrawer.SimpleDividerItemDecoration;
import com.syterix.tiesto.util.NetworkUtil;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkConnected;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkDisconnected;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TourContentFragment extends BaseFragment implements TourListAdapter.OnTicketBuyListener{

    @Bind(R.id.toursListView) RecyclerView toursListView;
    @Bind(R.id.lblTourHeaderDay) TextView lblTourHeaderDay;
    @Bind(R.id.lblTourHeaderMonth) TextView lblTourHeaderMonth;
    @Bind(R.id.lblTourHeaderYear) TextView lblTourHeaderYear;
    @Bind(R.id.lblTourHeaderTitle) TextView lblTourHeaderTitle;
    @Bind(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.app_bar_layout) AppBarLayout appBarLayout;
    @Bind(R.id.image_offline) ImageView imageOffline;
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.main_content) CoordinatorLayout coordinatorLayout;
    @Bind(R.id.tourHeaderView) LinearLayout tourHeaderView;
    /**
     * Set in onAttach from the host and cleared in onDetach; onButtonPressed forwards only while
     * it is non-null.
     */
    private OnFragmentInteractionListener mListener;
    private ActionBarDrawerToggle mDrawerToggle;
    private TourListAdapter tourListAdapter;
    /**
     * Holds the pending upcoming-tours request, or null when none is in flight; both callbacks
     * reset it, and onDestroyView and onDestroy cancel it.
     */
    private Call<List<Tour>> tourCall;
    private Context context;
    /**
     * Set by hideHeader; showHeader only expands the app bar when this is true.
     */
    private boolean appBarIsHidden;


    public static TourContentFragment newInstance() {
        TourContentFragment fragment = new TourContentFragment();
        return fragment;
    }

    public TourContentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to BaseActivity, so a host of any other type fails here.
        mDrawerToggle = ((BaseActivity)getActivity()).getDrawerToggle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_content, container, false);
        ButterKnife.bind(this, view);

        setToolbar(view);
        // The collapsing layout's own title is disabled, so the title shown is the toolbar title
        // set in setToolbar.
        collapsingToolbarLayout.setTitleEnabled(false);
        collapsingToolbarLayout.setTitle("");
        // The header first shows the tour saved by an earlier displayTourHeader call, before any
        // network reply arrives.
        Date upcomingTourDate = PreferencesHelper.use().getNextTourDate();
        String upcomingTourTitle = PreferencesHelper.use().getNextTourTitle();

        displayTourHeader(upcomingTourDate, upcomingTourTitle);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        toursListView.setLayoutManager(layoutManager);
        toursListView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // The fragment is passed as the OnTicketBuyListener, so a buy tap in a row calls
        // onBuyingTicket with that row's position.
        tourListAdapter = new TourListAdapter(getActivity(), this);
        toursListView.setAdapter(tourListAdapter);
        toursListView.setHasFixedSize(true);

        // While offline, no request is made here; a later connect event starts the fetch through
        // showConenctionStatusOnPage, because the adapter is still empty.
        if (NetworkUtil.isConnected(getContext())){
            getUpcomingTours();
        }

        return view;
    }

    /**
     * Also run from onResume, so the activity's support action bar is this fragment's toolbar
     * whenever it is resumed. On tablets the home/up indicator is skipped.
     */
    private void setToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.title_activity_tour));
        ((BaseActivity)getActivity()).setSupportActionBar(mToolbar);
        if (!PreferencesHelper.use().isTablet()) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((BaseActivity)getActivity()).syncDrawerToggle();
    }

    private void displayTourHeader(Date date, String title) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.DATE is the day of the month, written without padding, so the 5th shows as "5";
        // the month is shown by its short name in the device locale.
        lblTourHeaderDay.setText(String.valueOf(c.get(Calendar.DATE)));
        lblTourHeaderYear.setText(String.valueOf(c.get(Calendar.YEAR)));
        lblTourHeaderMonth.setText(String.valueOf(c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())));
        lblTourHeaderTitle.setText(title);
        // Saving the values shown makes them the starting header the next time onCreateView runs.
        PreferencesHelper.use().setNextTourDate(date);
        PreferencesHelper.use().setNextTourTitle(title);
        // Brings the header back if an offline state had hidden it.
        showHeader();
    }

    public void hideHeader(){
        appBarIsHidden = true;
        // Collapses at once, without animation, and hides the header content.
        appBarLayout.setExpanded(false, false);
        tourHeaderView.setVisibility(View.INVISIBLE);
    }

    public void showHeader(){
        // The flag makes repeated calls do nothing while the header is shown; unlike the collapse
        // in hideHeader, this expansion is animated.
        if (appBarIsHidden) {
            tourHeaderView.setVisibility(View.VISIBLE);
            appBarIsHidden = false;
            appBarLayout.setExpanded(true, true);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // getView() returns the layout built in onCreateView, which runs before onResume.
        setToolbar(getView());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attachment fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // A pending request is cancelled, as its reply fills this view; onCreateView asks again.
        if (tourCall != null) tourCall.cancel();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    private void getUpcomingTours(){
        // tourCall holds the request until it answers, so no second one starts meanwhile.
        tourCall = RestClient.getToursApiServive().getUpcomingTours(2.0, "YOUR_APP_ID");
        tourCall.enqueue(new Callback<List<Tour>>() {
            @Override
            public void onResponse(Call<List<Tour>> call, Response<List<Tour>> response) {
                // Cleared first, so a later showConenctionStatusOnPage call may start a new
                // request.
                tourCall = null;
                List<Tour> tours = response.body();
                // A null body, as on an unsuccessful reply, or an empty list leaves the saved
                // header and the list unchanged; otherwise the first tour becomes the header.
                if (tours != null && tours.size() > 0){
                    Tour firstTour = tours.get(0);
                    displayTourHeader(firstTour.dateTime, firstTour.title);
                    displayTours(tours);
                }

            }
            @Override
            public void onFailure(Call<List<Tour>> call, Throwable t) {
                // Clearing the pending request lets a later reconnect retry, and the error text is
                // then passed to handleError.
                tourCall = null;
                handleError(t.getLocalizedMessage());
            }
        });
    }

    private void displayTours(List<Tour> tours) {
        tourListAdapter.setTours(tours);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight when the fragment itself is destroyed, not only its
        // view.
        if (tourCall != null)
            tourCall.cancel();
    }

    @Override
    public void onBuyingTicket(int position) {
        Tour tour = tourListAdapter.getItem(position);
        // Only a status equal to "available", ignoring case, opens the ticket page; a null status
        // fails this check and the tap is ignored.
        if ("available".equalsIgnoreCase(tour.ticketStatus)){
            //we dont want to show the hamburguer when in webview fragment
            ((BaseActivity)getActivity()).getDrawerToggle().setDrawerIndicatorEnabled(false);
            // addToBackStack lets Back return here; replace destroys this view, so on return
            // onCreateView runs again and fetches again if connected.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, TourWebviewFragment.newInstance(tour.ticketUrl))
                    .addToBackStack("TourContentFragment")
                    .commit();

        }

    }

    @Subscribe
    public void onNetworkConnected(OnNetworkConnected event){
        showConenctionStatusOnPage(true);
    }

    @Subscribe
    public void onNetworkDisconnected(OnNetworkDisconnected event){
        showConenctionStatusOnPage(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked before registering, so a page started while offline shows the offline state
        // without waiting for a disconnect event.
        if (!NetworkUtil.isConnected(getActivity().getApplicationContext()))
            showConenctionStatusOnPage(false);

        // Registered in onStart and unregistered in onStop, so bus events reach the views only
        // while the fragment is started.
        TiestoBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        TiestoBus.getInstance().unregister(this);
        super.onStop();
    }

    public void showConenctionStatusOnPage(boolean isNetworkConnected) {

        if (isNetworkConnected) {
            imageOffline.setVisibility(View.GONE);
            toursListView.setVisibility(View.VISIBLE);

            // An empty adapter means no tours have been loaded yet, so the fetch is retried unless
            // one is pending. A successful fetch re-shows the header through displayTourHeader.
            if (tourListAdapter.getItemCount() == 0 && tourCall == null) getUpcomingTours();
            else showHeader();
        }
        else{
            // Offline: the header collapses and the offline image takes the list's place.
            hideHeader();
            imageOffline.setVisibility(View.VISIBLE);
            toursListView.setVisibility(View.GONE);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
