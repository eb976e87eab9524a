/*
 * Two static dialog builders. showAlertDialog builds the dialog, shows it and reports button
 * clicks to an AlertDialogInterface. showCustomAlertDialog builds a dialog around an inflated
 * layout and gives both the view and the unshown dialog to a CustomAlertInterface. The caller
 * decides what happens next.
 */
package com.galtelor.loaderdozer.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

public class AlertDialogsUtils {

    /**
     * Only static members, so there are no instances.
     */
    private AlertDialogsUtils() {
    }

    /**
     * Shows a dialog that only its buttons close. An empty negativeText gives no negative button.
     */
    public static void showAlertDialog(Context context, String title, String message, String positiveText,
                                       String negativeText, final AlertDialogInterface alertDialogInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first and the listener runs afterwards. A null listener
                // makes the button only close the dialog.
                dialog.dismiss();
                if (alertDialogInterface != null) {
                    alertDialogInterface.positiveButton();
                }
            }
        });
        // TextUtils.isEmpty is true for null as well, so a null negativeText also leaves out the
        // negative button.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (alertDialogInterface != null) {
                        alertDialogInterface.negativeButton();
                    }
                }
            });
        }
        // Shown at once; context must be able to host a dialog window, such as an Activity.
        builder.create().show();
    }

    /**
     * Inflates layoutRes into a dialog and hands both to the listener, which wires the views and
     * shows the dialog itself.
     */
    public static void showCustomAlertDialog(Context context, int layoutRes, boolean cancelable,
                                             CustomAlertInterface customAlertInterface) {
        // Inflated with no parent, so layout_ attributes on the layout's root view are not
        // applied.
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        // Unlike showAlertDialog, there is no null check here, and nothing shows the dialog unless
        // the listener calls show().
        customAlertInterface.setListenerCustomAlert(view, alertDialog);
    }

    /**
     * negativeButton is only ever called when showAlertDialog was given a non-empty negativeText.
     */
    public interface AlertDialogInterface {
        void positiveButton();

        void negativeButton();
    }

    public interface CustomAlertInterface {
        void setListenerCustomAlert(View view, AlertDialog alertDialog);
    }
}
