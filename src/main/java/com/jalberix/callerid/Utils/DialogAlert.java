/*
 * Builds and shows a dialog that cannot be dismissed by back press or an outside touch, so one of
 * its three buttons must be pressed. The type argument picks the icon and what Yes does. Type 1
 * opens system settings, type 2 opens location settings, and any other type only dismisses. No and
 * Cancel both finish the calling screen, so the context passed in must be an Activity.
 */
package com.jalberix.callerid.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.jalberix.callerid.R;

public class DialogAlert {


    public static void showAlertDialog(final Context context, String title, final String message, final int type) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // Title and message are set the same way in every branch; only the icon depends on type,
        // with the app icon for any value other than 1 or 2.
        if (type == 1) {
            alertBuilder.setIcon(R.drawable.ic_internet_off);
            alertBuilder.setMessage(message);
            alertBuilder.setTitle(title);
        } else if (type == 2) {
            alertBuilder.setIcon(R.drawable.ic_gps_off);
            alertBuilder.setMessage(message);
            alertBuilder.setTitle(title);
        } else {

            alertBuilder.setTitle(title);
            alertBuilder.setIcon(R.mipmap.icon);
            alertBuilder.setMessage(message);

        }

        alertBuilder.setCancelable(false);

        alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // For types other than 1 and 2 this branch launches nothing, so Yes only closes
                // the dialog.
                if (type == 1) {
                    context.startActivity(new
                            Intent(Settings.ACTION_SETTINGS));
                } else if(type == 2) {
                    context.startActivity(new
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }

                dialog.dismiss();
            }
        });
        // The context is cast to Activity here, so a non-Activity context throws
        // ClassCastException when No is pressed.
        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

               ((Activity)context).finish();
                dialog.dismiss();
            }
        });
        // Cancel behaves exactly like No: the host activity is finished.
        alertBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                ((Activity)context).finish();
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertBuilder.create();

        // show it
        if(!alertDialog.isShowing()) {
            // Any exception from show is swallowed, so a failed show leaves no dialog and nothing
            // is reported.
            try{
                alertDialog.show();
            } catch (Exception e) {
                //ignore
            }
        }

    }
}
