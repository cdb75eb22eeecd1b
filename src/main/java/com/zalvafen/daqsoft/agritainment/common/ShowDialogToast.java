/*
 * Shows a small untitled dialog built from the toast layout and returns it already visible, so the
 * caller only has to dismiss it.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zalvafen.daqsoft.agritainment.R;

public class ShowDialogToast {

    public static AlertDialog getDialogToast(Context context) {
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View v = inflater.inflate(R.layout.dialog_toast, null);
        // requestWindowFeature must be called before show() installs the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Zero view spacing lets the layout fill the dialog from edge to edge.
        dialog.setView(v, 0, 0, 0, 0);
        dialog.setCancelable(true);
        dialog.show();

        // The size is set after show() because showing the dialog lays out its window and would
        // override earlier values. It is 120 by 100 dp, converted to pixels.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(Utils.dip2px(context, 120), Utils.dip2px(context, 100));

        return dialog;
    }


}
