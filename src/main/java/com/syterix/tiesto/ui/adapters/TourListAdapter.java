/*
 * Shows tour dates in a RecyclerView, one tours_row per Tour, and passes ticket taps on to an
 * OnTicketBuyListener with the row's adapter position. Tours are only ever appended, through
 * setTours or addTour, each with its own insert notification. Colours and button labels are
 * resolved once in the constructor, and bindTourRow fills the date, venue and location labels and
 * styles the ticket button from the tour's ticket status.
 */
package com.syterix.tiesto.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syterix.tiesto.R;
import com.syterix.tiesto.data.models.Tour;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TourListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTicketBuyListener {
        public void onBuyingTicket(int position);
    }
    private LayoutInflater layoutInflater;
    private List<Tour> tours;
    private SimpleDateFormat simpleDateFormat;
    private Context context;
    private Resources res;
    private String buyNow;
    private String soldOut;
    private int tourTicketRed;
    private int white;

    private OnTicketBuyListener mListener;

    /**
     * The listener is handed to every holder created later, and it is never replaced, so it is
     * fixed for the adapter's life.
     */
    public TourListAdapter(Activity activity, OnTicketBuyListener listener) {
        tours = new ArrayList<>();
        tourTicketRed = ContextCompat.getColor(activity, R.color.tours_header_red);
        white = ContextCompat.getColor(activity, R.color.white);
        layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        mListener = listener;
        buyNow = activity.getString(R.string.tour_row_buy_tix);
        soldOut = activity.getString(R.string.tour_row_sold_out);
    }

    /**
     * Appends rather than replaces: calling it again with the same list duplicates the rows, and
     * each item sends its own insert notification.
     */
    public void setTours(List<Tour> items) {
        for (Tour t : items) {
            addTour(t);
        }
    }

    public void addTour(Tour tour) {
        tours.add(tour);
        // After the add the new tour is the last item, so size minus one is its position; on an
        // empty list this notifies position 0.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(layoutInflater.inflate(R.layout.tours_row, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTourRow((ViewHolder) holder, position);
    }

    private void bindTourRow(ViewHolder holder, int position) {
        Tour tour = tours.get(position);

        // Date fields use the device's default time zone and locale, so a March date shows a short
        // month name such as Mar in an English locale, with day and year as plain numbers.
        if (tour.dateTime != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(tour.dateTime);

            int dateDay = cal.get(Calendar.DAY_OF_MONTH);
            int dateYear = cal.get(Calendar.YEAR);
            String dateMonth = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());

            holder.lblTourCountry.setText(tour.location);
            holder.lblTourDay.setText(String.valueOf(dateDay));
            holder.lblTourMonth.setText(dateMonth);
            holder.lblTourYear.setText(String.valueOf(dateYear));
        }

        holder.lblTourVenu.setText(tour.venue.name);
        // The location is rebuilt from the venue, e.g. city Paris, region IDF and country France
        // give "Paris, IDF, France"; this text replaces any set from tour.location above.
        holder.lblTourCountry.setText(tour.venue.city + ", " + tour.venue.region + ", " + tour.venue.country);

        // Matched case-insensitively against the literal, so a null status takes the sold-out
        // branch instead of throwing.
        if ("available".equalsIgnoreCase(tour.ticketStatus)) {
            holder.btnBuyTicket.setClickable(true);
            holder.btnBuyTicket.setBackgroundColor(white);
            holder.btnBuyTicket.setTextColor(tourTicketRed);
            holder.btnBuyTicket.setText(buyNow);
        } else {
            holder.btnBuyTicket.setClickable(false);
            holder.btnBuyTicket.setBackgroundColor(tourTicketRed);
            holder.btnBuyTicket.setTextColor(white);
            holder.btnBuyTicket.setText(soldOut);
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the hash of the tour id, so tour.id must be non-null.
        return getItem(position).id.hashCode();
    }

    public Tour getItem(int position) {
        return tours.get(position);
    }

    @Override
    public int getItemCount() {
        return tours.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.lblTourMonth)
        public TextView lblTourMonth;

        @Bind(R.id.lblTourDay)
        public TextView lblTourDay;

        @Bind(R.id.lblTourYear)
        public TextView lblTourYear;

        @Bind(R.id.lblTourCountry)
        public TextView lblTourCountry;

        @Bind(R.id.lblTourVenue)
        public TextView lblTourVenu;

        @Bind(R.id.btnBuyTix)
        public TextView btnBuyTicket;
        private OnTicketBuyListener listener;

        /**
         * ButterKnife.bind fills the annotated fields and wires the click handler before the
         * listener is stored.
         */
        public ViewHolder(View itemView, OnTicketBuyListener mListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            listener = mListener;
        }

        /**
         * The whole rlRowTicket row triggers this, and the button while it is clickable.
         * getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the row is being removed.
         */
        @OnClick({R.id.rlRowTicket, R.id.btnBuyTix})
        public void buyTourTicket(View v) {
            if(listener != null) {
                listener.onBuyingTicket(getAdapterPosition());
            }
        }

    }

}
