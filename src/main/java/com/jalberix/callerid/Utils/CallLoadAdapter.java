/*
 * Shows a list of call-log entries as cards in a RecyclerView, one card per CallLogsList item. The
 * caller hands over the list through setListData. onCreateViewHolder always inflates the same card
 * layout, and onBindViewHolder fills in the name and number. Tapping a card starts NumberDetails
 * with that entry's number and name as extras.
 */
package com.jalberix.callerid.Utils;

import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalberix.callerid.NumberDetails;
import com.jalberix.callerid.R;

import java.util.ArrayList;

public class CallLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Extra keys under which a tapped entry's name and number are handed to NumberDetails.
     */
    public static final String CALL_LOG_NAME = "name";
    public static final String CALL_LOG_NUMBER = "number";
    private static final int AD = 1;
    private static final int CONTENT = 0;

    private static final int LIST_AD_DELTA = 5;
    private RecyclerView.ViewHolder callLogHolder;
    private View adView,callLogView;
    private Cursor callLoglist;
    private  ArrayList<CallLogsList>callLogs;
    private final FragmentActivity context;

    public CallLoadAdapter(FragmentActivity context){
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // The count comes straight from the list given to setListData, so that list must be set
        // before the RecyclerView asks for items.
        return callLogs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only CallLogItemHolder instances get bound, and onCreateViewHolder never produces any
        // other kind.
        if(holder instanceof CallLogItemHolder) {
            final CallLogsList item = callLogs.get(position);
            // A contact without a saved name has a null name and is shown with a fixed placeholder
            // text.
            if (item.getCallname() == null) {
                ((CallLogItemHolder) holder)._name.setText("Unsaved number");
            } else {
                ((CallLogItemHolder) holder)._name.setText(item.getCallname());
            }
            ((CallLogItemHolder)holder)._number.setText(item.getCallNumber().trim());

            ((CallLogItemHolder) holder)._itemHolder.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The item is captured as final, so each card opens the entry it was bound to;
                    // the name extra may be null for unsaved numbers.
                    context.startActivity(new Intent(context, NumberDetails.class)
                            .putExtra(CALL_LOG_NUMBER, item.getCallNumber())
                            .putExtra(CALL_LOG_NAME,item.getCallname()));
                }
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // viewType is ignored, so every row is inflated from call_log_list; attachToRoot is
            // false because the RecyclerView adds the view itself.
            callLogView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_list, parent, false);
            callLogHolder = new CallLogItemHolder(callLogView);
        return callLogHolder;
    }


    /**
     * Looks up the card, name and number views once per inflated row so binding does not repeat
     * findViewById.
     */
    public class CallLogItemHolder extends RecyclerView.ViewHolder {
      private final CardView _itemHolder;
    private final TextView _name;
    private final TextView _number;

        public CallLogItemHolder(View view) {
            super(view);
            _itemHolder = view.findViewById(R.id.call_log_list_item);
            _name = view.findViewById(R.id.call_log_name);
            _number = view.findViewById(R.id.call_log_number);
        }
    }
    private class AdViewItemHolder extends RecyclerView.ViewHolder {
        private final ProgressBar _adProgress;
        public AdViewItemHolder(View view) {
            super(view);
            _adProgress = view.findViewById(R.id.adprogress);
        }
    }
    public void setData(Cursor callLoglist) {
        this.callLoglist = callLoglist;
    }
    /**
     * Keeps the caller's list by reference, and nothing here calls notifyDataSetChanged, so the
     * caller must refresh the adapter after changing it.
     */
    public void setListData(ArrayList<CallLogsList> callLogs) {
        this.callLogs = callLogs;
    }

}
