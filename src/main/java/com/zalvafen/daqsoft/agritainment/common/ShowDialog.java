/*
 * Builds dialog builders for loading, confirmation, progress and voice prompts by inflating a
 * layout, filling its text views and wiring click listeners onto them. Every method returns an
 * unshown builder, so the caller must create and show it and keep the dialog in order to dismiss
 * it. The two getDialog overloads use the framework AlertDialog.Builder, and the rest use the
 * support-library Builder. Buttons are plain TextViews inside the custom layout rather than dialog
 * buttons, so a click only runs the given listener and never dismisses the dialog by itself.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog.Builder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.natasa.progresspercent.LineProgress;
import com.zalvafen.daqsoft.agritainment.R;

public class ShowDialog {
    public static void hideLoadingDialog() {

    }

    public static AlertDialog.Builder getDialog(Context context) {
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(context);
        // Not cancelable, so back presses and outside taps leave it open, and code must dismiss it
        // when loading ends.
        dialog.setCancelable(false);
        dialog.setTitle(context.getString(R.string.please_wait_text));
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        View v = inflater.inflate(R.layout.dialog_loading, null);
        dialog.setView(v);
        return dialog;
    }


    public static AlertDialog.Builder getDialog(Context context, String msg) {
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(context);
        // Unlike the one-argument overload, this one is cancelable and shows msg in the
        // dialog_content view of the same loading layout.
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.please_wait_text));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_loading, null);
        TextView text = (TextView) v.findViewById(R.id.dialog_content);
        text.setText(msg);
        dialog.setView(v);
        return dialog;
    }

    /**
     * Same result as getDialog(context, msg), but built with the support-library Builder.
     */
    public static Builder getV7Dialog(Context context, String msg) {
        Builder dialog;
        dialog = new Builder(context);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.please_wait_text));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_loading, null);
        TextView text = (TextView) v.findViewById(R.id.dialog_content);
        text.setText(msg);
        dialog.setView(v);
        return dialog;
    }

    /**
     * Same loading layout with the message shown, but no title is set.
     */
    public static Builder getV7DialogMyTips(Context context, String msg) {
        Builder dialog;
        dialog = new Builder(context);
        dialog.setCancelable(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_loading, null);
        TextView text = (TextView) v.findViewById(R.id.dialog_content);
        text.setText(msg);
        dialog.setView(v);
        return dialog;
    }

    /**
     * The title comes from the caller, and the dialog cannot be cancelled, unlike the two-argument
     * overload.
     */
    public static Builder getV7Dialog(Context context, String msg, String title) {
        Builder dialog;
        dialog = new Builder(context);
        dialog.setCancelable(false);
        dialog.setTitle(title);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_loading, null);
        TextView text = (TextView) v.findViewById(R.id.dialog_content);
        text.setText(msg);
        dialog.setView(v);
        return dialog;
    }

    /**
     * Inflates the progress layout and styles its LineProgress with rounded edges and a shadow.
     * The progress view is not returned, so the caller has to look it up in the created dialog to
     * update it.
     */
    public static Builder getV7DialogProgress(Context context, String msg) {
        Builder dialog;
        dialog = new Builder(context);
        dialog.setCancelable(true);
        dialog.setTitle(context.getString(R.string.please_wait_text));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_loading_pregress, null);
        LineProgress mProgress = (LineProgress) v.findViewById(R.id.line);
        mProgress.setRoundEdge(true);
        mProgress.setShadow(true);
        dialog.setView(v);
        return dialog;
    }


    public static Builder getV7DialogTips(Context context, String msg, OnClickListener sureclick, OnClickListener notsureclick, OnClickListener save) {
        Builder dialog;
        dialog = new Builder(context);
        // Not cancelable, so the dialog stays up until one of the listeners dismisses it.
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_tips, null);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        TextView notsure = (TextView) v.findViewById(R.id.notsure);
        TextView tv_save = (TextView) v.findViewById(R.id.save);
        View view_line = v.findViewById(R.id.view_line);
        // A null save listener hides both the save view and its divider, leaving two choices. With
        // a listener, both are shown.
        if (save != null) {
            view_line.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
        }
        // setOnClickListener accepts null, so when hidden the save view simply has no listener.
        tv_save.setOnClickListener(save);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        dialog.setView(v);
        return dialog;
    }

    // 弹出保存中提示框
    public static Builder getV7DialogSaveing(Context context, String msg) {
        Builder dialog;
        dialog = new Builder(context);
        // Not cancelable, so it stays until code dismisses it after saving finishes.
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_saveing, null);
        TextView text_tips = (TextView) v.findViewById(R.id.text_tips);
        text_tips.setText(msg);
        dialog.setView(v);
        return dialog;
    }

    // 保存确认框，提示文字固定，save为空时隐藏保存按钮
    public static Builder getV7DialogSave(Context context, String msg, OnClickListener sureclick, OnClickListener notsureclick, OnClickListener save) {
        Builder dialog;
        dialog = new Builder(context);
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_tips, null);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        TextView notsure = (TextView) v.findViewById(R.id.notsure);
        TextView tv_save = (TextView) v.findViewById(R.id.save);
        View view_line = v.findViewById(R.id.view_line);
        // The save view and its divider are shown or hidden by the same rule as in
        // getV7DialogTips.
        if (save != null) {
            view_line.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
        }
        TextView text_tips = (TextView) v.findViewById(R.id.text_tips);
        // The prompt text is fixed here and replaces whatever the tips layout holds.
        text_tips.setText("      亲，确定要保存吗？");
        tv_save.setOnClickListener(save);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        dialog.setView(v);
        return dialog;
    }


    /**
     * Uses the map-tips layout and wires only its sure view. The dialog is not cancelable, so that
     * listener has to close it.
     */
    public static Builder getV7DialogMapTips(Context context, OnClickListener sure, OnClickListener notsure) {
        Builder dialog;
        dialog = new Builder(context);
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_maptips, null);
        TextView sure_tv = (TextView) v.findViewById(R.id.sure);
        sure_tv.setOnClickListener(sure);
        dialog.setView(v);
        return dialog;
    }

    public static Builder getV7DialogExitLogin(Context context, String msg, OnClickListener sureclick, OnClickListener notsureclick) {
        Builder dialog;
        dialog = new Builder(context);
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_tips, null);
        TextView text = (TextView) v.findViewById(R.id.text_tips);
        // The exit, WeChat and delete prompts share the tips layout and differ only in the string
        // resource set here.
        text.setText(R.string.msg_sureexit);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        TextView notsure = (TextView) v.findViewById(R.id.notsure);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        dialog.setView(v);
        return dialog;
    }

    public static Builder getV7DialogWXUI(Context context, String msg, OnClickListener sureclick, OnClickListener notsureclick) {
        Builder dialog;
        dialog = new Builder(context);
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_tips, null);
        TextView text = (TextView) v.findViewById(R.id.text_tips);
        // The text comes from the WeChat prompt string resource.
        text.setText(R.string.msg_WXUI);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        TextView notsure = (TextView) v.findViewById(R.id.notsure);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        dialog.setView(v);
        return dialog;
    }

    public static Builder getV7DialogDeleteData(Context context, String msg, OnClickListener sureclick, OnClickListener notsureclick) {
        Builder dialog;
        dialog = new Builder(context);
        dialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_tips, null);
        TextView text = (TextView) v.findViewById(R.id.text_tips);
        // The text comes from the delete-confirmation string resource.
        text.setText(R.string.msg_suredelete);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        TextView notsure = (TextView) v.findViewById(R.id.notsure);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        dialog.setView(v);
        return dialog;
    }

    public static Builder getV7DialogTipsCustomType(Context context, String ms, OnClickListener sureclick, OnClickListener notsureclick) {
        Builder dialog;
        dialog = new Builder(context);
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_tips, null);
        TextView text_tips = (TextView) v.findViewById(R.id.text_tips);
        // Left-aligns the caller's text, while the other tips dialogs keep the gravity set in the
        // layout.
        text_tips.setGravity(Gravity.LEFT);
        text_tips.setText(ms);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        TextView notsure = (TextView) v.findViewById(R.id.notsure);
        sure.setOnClickListener(sureclick);
        notsure.setOnClickListener(notsureclick);
        dialog.setView(v);
        return dialog;
    }

    public static Builder getV7DialogTipsCheck(Context context, String ms, OnClickListener dismisslisner) {
        Builder dialog;
        dialog = new Builder(context);
        // Cancelable, so back press also closes it. The single sure view only runs dismisslisner.
        dialog.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_tips_check, null);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        TextView info = (TextView) v.findViewById(R.id.tv_info);
        info.setText(ms);
        sure.setOnClickListener(dismisslisner);
        dialog.setView(v);
        return dialog;
    }

    public static Builder getV7DialogVoice(Context context, String msg, OnClickListener cancel, OnClickListener ok) {
        Builder dialog;
        dialog = new Builder(context);
        // Not cancelable, so it stays open until the cancel or ok listener dismisses it.
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_voice, null);
        TextView voice_cancel = (TextView) v.findViewById(R.id.voice_cancel);
        TextView voice_ok = (TextView) v.findViewById(R.id.voice_ok);
        voice_cancel.setOnClickListener(cancel);
        voice_ok.setOnClickListener(ok);
        dialog.setView(v);
        return dialog;
    }


}
